/*
 * A pointer event whose consumed flag can be set but never cleared.
 */
package pointer

/** One pointer event at [position] (along the text, in pixels); a consumed change is not handled again. */
class PointerChange(val position: Float) {
    var isConsumed = false
        private set

    fun consume() {
        isConsumed = true
    }
}
