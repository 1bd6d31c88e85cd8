// Stand-in for the Flutter engine's method channels and codecs (the engine is the host, not rebuilt).
// A call travels as a MethodCall; the reply envelope is [result] for success, [code, message, details]
// for an error and null for a method that is not implemented, as on the engine's wire.
package io.flutter.plugin.common

import app.channel.ResultReply
import org.json.JSONObject
import org.json.JSONTokener

interface MethodCodec {
    /** Turns arguments as Dart sends them into what the platform handler receives. */
    fun decode(value: Any?): Any?
}

/** Dart ints arrive as Int when they fit in 32 bits and as Long otherwise. */
class StandardMethodCodec : MethodCodec {
    override fun decode(value: Any?): Any? = when (value) {
        is Long -> if (value.toInt().toLong() == value) value.toInt() else value
        is List<*> -> value.map { decode(it) }
        is Map<*, *> -> value.entries.associate { decode(it.key) to decode(it.value) }
        else -> value
    }

    companion object {
        @JvmField
        val INSTANCE = StandardMethodCodec()
    }
}

/** Arguments arrive as org.json values: a map as a JSONObject, a list as a JSONArray. */
class JSONMethodCodec : MethodCodec {
    override fun decode(value: Any?): Any? = value?.let { JSONObject.wrap(it) }

    companion object {
        @JvmField
        val INSTANCE = JSONMethodCodec()
    }
}

/** JSON message codec: a message travels as its JSON text. */
class JSONMessageCodec {
    fun encodeMessage(message: Any?): String =
        JSONObject.wrap(message).let { if (it is String) JSONObject.quote(it) else it.toString() }

    fun decodeMessage(message: Any?): Any? = (message as String?)?.let { JSONTokener(it).nextValue() }

    companion object {
        @JvmField
        val INSTANCE = JSONMessageCodec()
    }
}

/**
 * taskQueue is ignored here, while Flutter runs the handler on that queue.
 */
open class MethodChannel @JvmOverloads constructor(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MethodCodec = StandardMethodCodec.INSTANCE,
    taskQueue: Any? = null
) {
    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            { message, reply ->
                val call = message as MethodCall
                // An exception from the handler propagates here, while Flutter catches it and
                // replies with an error envelope.
                h.onMethodCall(MethodCall(call.method, codec.decode(call.arguments)), ResultReply(reply))
            }
        })
    }

    /** The Dart side's call: the answer comes back to callback, notImplemented when no handler is set. */
    fun invokeMethod(method: String, arguments: Any?, callback: Result?) {
        messenger.send(name, MethodCall(method, arguments)) { envelope ->
            val reply = envelope as List<*>?
            when {
                callback == null -> {}
                reply == null -> callback.notImplemented()
                reply.size == 1 -> callback.success(reply[0])
                else -> callback.error(reply[0] as String, reply[1] as String?, reply[2])
            }
        }
    }
}
