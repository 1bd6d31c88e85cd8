/*
 * Tracks which scopes read which values and marks them once those values change. ScopeMap records
 * each read in the scope's value-to-token map and in a reverse map from value to scopes.
 * StateObserver queues changed values under its lock, and drainChanges hands each batch to every
 * ScopeMap so the readers land in that map's invalidated set.
 */
package observation

import collection.ValueIntMap
import collection.ValueSet

/** Reads of one observer callback: which scopes read which values, and the scopes to notify. */
class ScopeMap(val onChanged: (Any?) -> Unit) {
    val invalidated = ValueSet()
    var currentScope: Any? = null
    var currentToken = 0
    var currentScopeReads: ValueIntMap? = null
    val scopeToValues = HashMap<Any, ValueIntMap>()
    private val valueToScopes = HashMap<Any?, MutableSet<Any>>()

    fun recordRead(value: Any?, token: Int, scope: Any, reads: ValueIntMap) {
        // A repeated read keeps the last token; the reverse set holds each scope once.
        reads[value] = token
        valueToScopes.getOrPut(value) { HashSet() }.add(scope)
    }

    /** Marks every scope that read one of [changes]; true when any was marked. */
    fun recordInvalidation(changes: Collection<Any?>): Boolean {
        var hit = false
        // Values nobody read are skipped; a scope already invalidated still counts as a hit.
        for (value in changes) valueToScopes[value]?.forEach { invalidated.add(it); hit = true }
        return hit
    }
}

class ScopeMapVector {
    var content = arrayOfNulls<Any?>(4)
    var size = 0

    fun add(map: ScopeMap) {
        // Doubles when full: 4, 8, 16 slots.
        if (size == content.size) content = content.copyOf(size * 2)
        content[size++] = map
    }
}

/** Records reads into [currentMap] and, once changes are applied, notifies the scopes that read them. */
class StateObserver {
    val lock = Any()
    var isNotifying = false
    val scopeMaps = ScopeMapVector()
    var currentMap: ScopeMap? = null
    private val pending = ArrayDeque<Collection<Any?>>()

    /**
     * Only queues; scopes are marked later, by drainChanges.
     */
    fun changed(values: Collection<Any?>) = synchronized(lock) { pending.addLast(values) }

    /** Moves pending changes into the scope maps' invalidated sets; true when any scope was marked. */
    fun drainChanges(): Boolean = synchronized(lock) {
        var hit = false
        while (pending.isNotEmpty()) {
            val changes = pending.removeFirst()
            // Calling before || hit keeps the call from being skipped once hit is true, so every
            // map sees every batch, oldest first.
            for (i in 0 until scopeMaps.size) hit = (scopeMaps.content[i] as ScopeMap).recordInvalidation(changes) || hit
        }
        hit
    }
}
