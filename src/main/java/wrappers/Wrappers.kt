/*
 * Defines an insertion-ordered map alias and a sink wrapper that forwards every call by
 * delegation.
 */
package wrappers

import messaging.EventSink

typealias OrderedMap = java.util.LinkedHashMap<Any?, Any?>

/** Kind 5: passes each event on to sink. */
class SinkWrapper(kind: Int, sink: EventSink) : EventSink by sink
