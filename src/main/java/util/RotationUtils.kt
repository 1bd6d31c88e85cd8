/*
 * Maps Surface rotation values to degrees through a fixed table. Any value outside 0 to 3 throws.
 */
package util

object RotationUtils {
    /** A Surface rotation (0 to 3) in degrees. */
    fun toDegrees(rotation: Int): Int = intArrayOf(0, 90, 180, 270)[rotation]
}
