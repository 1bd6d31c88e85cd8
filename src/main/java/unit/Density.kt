/*
 * Converts dp to pixels by multiplying by density, so 10 dp at 2.0 gives 20 px.
 */
package unit

/** Screen density: [density] pixels per dp. */
class Density(val density: Float) {
    fun toPx(dp: Float): Float = dp * density
}
