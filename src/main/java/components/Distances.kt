/*
 * Supplies the density in force and two fixed distances in dp.
 */
package components

import unit.Density

/** Gives the density in force now. */
fun interface DensityHolder {
    fun density(): Density
}

/** Distances in dp. */
object ThresholdDefaults {
    const val distance = 56f
}

object SwipeDefaults {
    const val distance = 125f
}
