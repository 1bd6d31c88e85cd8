package messaging

import org.json.JSONObject
import org.json.JSONTokener

typealias BinaryMessenger = io.flutter.plugin.common.BinaryMessenger
typealias MethodCall = io.flutter.plugin.common.MethodCall
typealias MethodChannel = io.flutter.plugin.common.MethodChannel
typealias MethodCallHandler = io.flutter.plugin.common.MethodChannel.MethodCallHandler
typealias MethodResult = io.flutter.plugin.common.MethodChannel.Result
typealias StandardCodec = io.flutter.plugin.common.StandardMethodCodec
typealias JsonMethodCodec = io.flutter.plugin.common.JSONMethodCodec

/** Where a stream's events go. */
fun interface EventSink {
    fun success(event: Any?)
}

/** Starts and stops a stream of events when Dart listens or cancels. */
interface StreamHandler {
    fun onListen(arguments: Any?, events: EventSink)

    fun onCancel()
}

/** JSON message codec: a message travels as its JSON text. */
class JsonCodec {
    fun encodeMessage(message: Any?): String =
        JSONObject.wrap(message).let { if (it is String) JSONObject.quote(it) else it.toString() }

    fun decodeMessage(message: Any?): Any? = (message as String?)?.let { JSONTokener(it).nextValue() }

    companion object {
        @JvmField
        val INSTANCE = JsonCodec()
    }
}
