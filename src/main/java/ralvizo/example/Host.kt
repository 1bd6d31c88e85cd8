/*
 * Connects the plug-in and a method channel through one in-process DartMessenger, so calls read
 * here reach the plug-in's handler and every answer goes to one Result that prints it.
 */
package ralvizo.example

import engine.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import ralvizo.plugin.Cmsv6Plugin

/**
 * The host's part: attaches the plug-in to a binding on the messenger, then sends each line of standard
 * input ("method key=value ...") to the "ralvizo_sdk" channel as Dart would, and prints the answer.
 * Whole numbers go as Dart ints, true/false as bools, anything else (or a value in double quotes) as a string.
 */
fun main() {
    val messenger = DartMessenger()
    // Attaching first lets the plug-in register on the messenger before any call is sent.
    Cmsv6Plugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(messenger))
    val channel = MethodChannel(messenger, "ralvizo_sdk")
    val answer = object : MethodChannel.Result {
        override fun success(result: Any?) = println("ok ${show(result)}")
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = println("error $errorCode $errorMessage")
        override fun notImplemented() = println("not implemented")
    }
    // Blank lines are skipped, since splitting an empty trimmed line gives one empty word.
    generateSequence(::readLine).map { it.trim().split(Regex("\\s+")) }.filter { it[0].isNotEmpty() }.forEach { words ->
        val args = words.drop(1).associate { arg ->
            val (key, value) = arg.split("=", limit = 2) + ""
            // Appending "" above lets a bare key destructure, so "flag" is sent with an empty
            // string. Example: count=5 sends 5L, on=true sends true, id="5" sends the string 5,
            // name=x sends "x"; only lowercase true and false count as bools.
            key to if (value.startsWith("\"")) value.trim('"') else value.toLongOrNull() ?: value.toBooleanStrictOrNull() ?: value
        }
        // associate keeps the last value of a repeated key.
        channel.invokeMethod(words[0], args, answer)
    }
}

/**
 * Byte arrays print as their length, maps recursively, anything else by toString.
 */
private fun show(value: Any?): String = when (value) {
    is ByteArray -> "[${value.size} bytes]"
    is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { "${it.key}=${show(it.value)}" }
    else -> value.toString()
}
