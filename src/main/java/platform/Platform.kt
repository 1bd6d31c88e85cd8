/*
 * Declares owners of element contexts and scopes, identity keys for the frame-clock and scope
 * elements, and holders for listeners and an activity.
 */
package platform

import contexts.ElementContext

fun interface ContextOwner {
    fun elementContext(): ElementContext
}

/** Key of the frame-clock element. */
class FrameKey {
    /**
     * One instance per key class; without an equals override, lookups in ElementContext match it
     * by identity.
     */
    companion object { val KEY = FrameKey() }
}

/** Key of the scope element. */
class ScopeKey {
    companion object { val KEY = ScopeKey() }
}

fun interface ScopeOwner {
    fun invalidate(scope: ListenerScope, instance: Any?): Any?
}

class ListenerScope(val owner: ScopeOwner?)

class ListenerGroup(val current: Any?, val listeners: MutableList<Any?>, val scope: ListenerScope?)

class ActivityHolder(val host: Any?)
