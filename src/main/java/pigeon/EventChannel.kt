/*
 * Connects a stream handler to a channel on the messenger.
 */
package pigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodCodec
import messaging.StreamHandler

/**
 * An event stream on the messenger: Dart sends MethodCall "listen" (its arguments decoded by codec) or
 * "cancel". Each event then reaches the listen message's reply as [event]; cancel is answered [null].
 */
class EventChannel(private val messenger: BinaryMessenger, private val name: String, private val codec: MethodCodec, kind: Int) {
    fun setStreamHandler(handler: StreamHandler?) {
        // Null removes the channel's handler from the messenger.
        messenger.setMessageHandler(name, handler?.let { h ->
            { message, reply ->
                val call = message as MethodCall
                // Any method other than "listen" counts as cancel; the listen reply serves as the
                // event sink, each event wrapped in a one-item list.
                if (call.method == "listen") {
                    h.onListen(codec.decode(call.arguments)) { reply(listOf(it)) }
                } else {
                    h.onCancel()
                    reply(listOf(null))
                }
            }
        })
    }
}
