/*
 * Holds composition state: values read while composing, boxed mutable primitives and values, and a
 * recomposer whose lifecycle state is guarded by one lock.
 */
package runtime

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

/** Keeps the values read while composing, to know what to invalidate. */
class Composition {
    /**
     * Insertion-ordered without duplicates, so each value appears once, at its first read.
     */
    val reads = LinkedHashSet<Any?>()

    fun recordRead(value: Any?) {
        reads.add(value)
    }
}

class MutableFloatState(private var value: Float) {
    fun getFloat() = value
    fun setFloat(value: Float) { this.value = value }
}

class MutableIntState(private var value: Int) {
    fun getInt() = value
    fun setInt(value: Int) { this.value = value }
}

class MutableLongState(private var value: Long) {
    fun getLong() = value
    fun setLong(value: Long) { this.value = value }
}

class MutableValueState(private var value: Any?) {
    fun getValue() = value
    fun setValue(value: Any?) { this.value = value }
}

enum class RecomposerState { ShutDown, ShuttingDown, Inactive, Idle }

/** Runs recompositions on [runnerJob]; [stateLock] guards the state and the fields below. */
class Recomposer(var runnerJob: Job?) {
    val stateLock = Any()
    /**
     * With no runner job it starts Inactive, with one Idle.
     */
    val stateFlow = MutableStateFlow(if (runnerJob == null) RecomposerState.Inactive else RecomposerState.Idle)
    var workContinuation: CancellableContinuation<Unit>? = null
    /**
     * Set by DualTargetLambda under stateLock, together with the ShutDown state.
     */
    var closeCause: Throwable? = null
}
