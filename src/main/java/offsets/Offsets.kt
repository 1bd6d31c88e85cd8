/*
 * Values that an integer offset may shift, with a fixed kind and a shifted wrapper.
 */
package offsets

interface Shiftable

/** Not moved by any offset. */
open class FixedShiftable : Shiftable

fun interface OffsetSource {
    fun offset(): Int
}

/** value moved by offset. */
data class ShiftedValue(val offset: Int, val value: Shiftable) : Shiftable
