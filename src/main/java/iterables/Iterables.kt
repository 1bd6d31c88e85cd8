package iterables

object IterableOps {
    fun removeMatching(items: MutableList<Any?>, predicate: (Any?) -> Boolean) = items.removeAll(predicate)
}
