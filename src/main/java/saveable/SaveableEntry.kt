/*
 * Types for saving values: a saver turning a value into a saveable form, an entry pairing a saver
 * with its value, and a registry written into a Bundle.
 */
package saveable

fun interface Saver {
    fun save(scope: SaveableEntry, value: Any): Any?
}

class SaveableEntry(val saver: Saver, var value: Any?)

fun interface StateRegistry {
    fun saveInto(bundle: android.os.Bundle)
}

class RegistryOwner(val registry: StateRegistry?)
