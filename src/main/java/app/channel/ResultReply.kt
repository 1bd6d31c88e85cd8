/*
 * Turns one method-call result into the reply envelope: a one-item list on success, a three-item
 * list of code, message and details on error, and null when not implemented.
 */
package app.channel

import io.flutter.plugin.common.MethodChannel

/** The reply to one incoming method call, sent back as the channel's envelope. */
class ResultReply(private val reply: (Any?) -> Unit) : MethodChannel.Result {
    override fun success(result: Any?) = reply(listOf(result))

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        reply(listOf(errorCode, errorMessage, errorDetails))

    override fun notImplemented() = reply(null)
}
