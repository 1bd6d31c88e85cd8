/*
 * Looks up context elements by key; an absent key gives null.
 */
package contexts

/** Elements looked up by key, like a coroutine context. */
class ElementContext(private val elements: Map<Any, Any?>) {
    fun getElement(key: Any): Any? = elements[key]
}
