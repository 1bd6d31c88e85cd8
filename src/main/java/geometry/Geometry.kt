/*
 * Tests a size packed into one Long for emptiness.
 */
package geometry

/** A size packed as the float bits of width (high 32 bits) and height (low 32 bits). */
class PackedSize(val packed: Long) {
    companion object {
        /**
         * Empty when either dimension is zero or negative.
         */
        fun isEmpty(packed: Long) = Float.fromBits((packed ushr 32).toInt()) <= 0f || Float.fromBits(packed.toInt()) <= 0f
    }
}
