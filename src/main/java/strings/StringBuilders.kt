/*
 * Appends an integer and a closing character, then returns the builder's whole text.
 */
package strings

object StringBuilders {
    fun appendAndBuild(builder: StringBuilder, value: Int, end: Char): String = builder.append(value).append(end).toString()
}
