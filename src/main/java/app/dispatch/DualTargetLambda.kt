/*
 * Finishes a recomposer's shut-down when its runner job completes, and adds a state-flow setter
 * that can be called as a function.
 */
package app.dispatch

import kotlinx.coroutines.flow.MutableStateFlow
import runtime.Recomposer
import runtime.RecomposerState

/**
 * Completion callback with two targets. Kind 7: the recomposer's runner job has completed, so the
 * shut-down finishes: the close cause given here is kept and the state becomes ShutDown.
 */
class DualTargetLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val extra: Any?,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // kind is not read; target must be a Recomposer and extra a Throwable or null, or the
        // casts throw ClassCastException.
        val self = target as Recomposer
        // Holding stateLock sets the close cause and the ShutDown state together for readers that
        // take the same lock.
        synchronized(self.stateLock) {
            self.closeCause = extra as Throwable?
            self.stateFlow.setValue(RecomposerState.ShutDown)
        }
    }
}

// The state flow's setter in the call shape that this package uses.
internal fun <T> MutableStateFlow<T>.setValue(value: T) {
    this.value = value
}
