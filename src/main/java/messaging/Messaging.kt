/*
 * Defines the sink that events are sent to and the handler that Dart's listen and cancel start and
 * stop.
 */
package messaging

/** Where a stream's events go. */
fun interface EventSink {
    fun success(event: Any?)
}

/** Starts and stops a stream of events when Dart listens or cancels. */
interface StreamHandler {
    fun onListen(arguments: Any?, events: EventSink)

    fun onCancel()
}
