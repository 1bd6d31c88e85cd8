/*
 * Gives items by index; an index outside the list throws IndexOutOfBoundsException.
 */
package lists

class ItemProvider(private val items: List<Any?>) {
    fun itemAt(index: Int): Any? = items[index]
}
