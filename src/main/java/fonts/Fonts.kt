/*
 * Resolves a typeface request to a platform Typeface from family, weight and style.
 */
package fonts

import android.graphics.Typeface

/** [fontStyle]: 0 normal, 1 italic. [fontSynthesis] tells what the platform may fake. */
data class TypefaceRequest(
    val fontFamily: Typeface?,
    val fontWeight: Int,
    val fontStyle: Int,
    val fontSynthesis: Int,
    val cacheKey: Any?,
)

class TypefaceResult(val value: Typeface)

class FontResolver {
    // A null family is the default one; weights from 600 up are bold.
    fun resolve(request: TypefaceRequest): TypefaceResult {
        // Example: weight 700 with fontStyle 1 gives BOLD or ITALIC; weight 500 with style 0 gives
        // NORMAL. fontSynthesis and cacheKey are not read.
        val style = (if (request.fontWeight >= 600) Typeface.BOLD else 0) or (if (request.fontStyle == 1) Typeface.ITALIC else 0)
        return TypefaceResult(Typeface.create(request.fontFamily, style))
    }
}
