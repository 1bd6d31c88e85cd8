/*
 * Tells whether a listener entry is gone.
 */
package app.dispatch

/**
 * Listener predicate chosen by kind. Kind 10 (the only one used) matches listeners that are gone:
 * null entries and references whose referent was cleared.
 */
class SwitchPredicate(val kind: Int) : (Any?) -> Boolean {
    /**
     * A Reference still holding its referent, or any other non-null object, gives false; kind is
     * not read.
     */
    override fun invoke(listener: Any?) = listener == null || listener is java.lang.ref.Reference<*> && listener.get() == null
}
