/*
 * A predicate for the values a registry can save.
 */
package saveable

fun interface SavePredicate {
    fun canSave(value: Any?): Boolean
}

/** Saves values; [canBeSaved] tells which ones it can keep (all when null). */
class SaveableRegistry(val canBeSaved: SavePredicate?)
