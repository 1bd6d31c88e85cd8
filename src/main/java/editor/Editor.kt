/*
 * Holds an editor's text, focus and layout, and moves the selection to a pressed position.
 * EditorSession turns the position into a character offset through the state's layout proxy,
 * widens it to the word when asked, and stores the result back into the state.
 */
package editor

import commands.AnnotatedText

enum class SelectionAdjustment { None, Word }

/** The text and its selection (start until end). */
data class TextValue(val annotatedString: AnnotatedText, val selection: IntRange = IntRange.EMPTY)

/** A finished text layout. */
fun interface TextLayout {
    fun offsetAt(position: Float): Int
}

/** Gives the text layout, or null while it is not finished. */
fun interface LayoutProxy {
    fun layoutResult(): TextLayout?
}

class EditorState(var value: TextValue, var focused: Boolean, var layoutProxy: LayoutProxy?) {
    fun hasFocus() = focused

    fun currentValue() = value
}

class EditorSession(val state: EditorState) {
    // Selects at the character under [position]: the word around it, or a bare cursor.
    // [isStartHandle] tells which handle a drag moves; a press moves none, so it is not read here.
    fun updateSelection(value: TextValue, position: Float, isStartHandle: Boolean, adjustment: SelectionAdjustment) {
        val text = value.annotatedString.text
        // Throws when the proxy or its layout is null; clamping puts a position past the end at
        // text.length.
        val offset = state.layoutProxy!!.layoutResult()!!.offsetAt(position).coerceIn(0, text.length)
        var start = offset
        var end = offset
        // Letters and digits on both sides count as the word: in "hello world", offset 2 and
        // offset 5 both give 0 until 5.
        if (adjustment == SelectionAdjustment.Word) {
            while (start > 0 && text[start - 1].isLetterOrDigit()) start--
            while (end < text.length && text[end].isLetterOrDigit()) end++
        }
        state.value = value.copy(selection = start until end)
    }
}
