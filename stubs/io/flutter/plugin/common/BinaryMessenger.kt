// Stand-in for the Flutter engine's messenger interface (the engine is the host, not rebuilt).
// A message on a channel goes to the handler set on that channel; the handler answers through reply.
package io.flutter.plugin.common

interface BinaryMessenger {
    /**
     * Sends plain objects, where Flutter sends encoded ByteBuffers.
     */
    fun send(channel: String, message: Any?, callback: ((Any?) -> Unit)?)

    fun setMessageHandler(channel: String, handler: ((message: Any?, reply: (Any?) -> Unit) -> Unit)?)
}
