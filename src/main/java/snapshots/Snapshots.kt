/*
 * Declares the observer alias and the callback a state object uses to log a read.
 */
package snapshots

/** The read-recording half of the one state observer. */
typealias StateObserver = observation.StateObserver

/** A state object that records a read of itself in the given mode. */
interface TrackedState {
    fun recordReadIn(mode: Int)
}
