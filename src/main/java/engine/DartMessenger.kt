/*
 * Routes messages in one process to one handler per channel name.
 */
package engine

import io.flutter.plugin.common.BinaryMessenger

/** In-process messenger: each message on a channel goes to the handler set on it, or gets a null reply. */
class DartMessenger : BinaryMessenger {
    private val handlers = HashMap<String, (Any?, (Any?) -> Unit) -> Unit>()

    override fun send(channel: String, message: Any?, callback: ((Any?) -> Unit)?) {
        val handler = handlers[channel]
        // With no handler the callback gets null at once; otherwise the handler's reply is passed
        // on, and it is dropped when callback is null.
        if (handler == null) callback?.invoke(null) else handler(message) { callback?.invoke(it) }
    }

    override fun setMessageHandler(channel: String, handler: ((message: Any?, reply: (Any?) -> Unit) -> Unit)?) {
        // A new handler replaces the channel's old one; null removes it.
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}
