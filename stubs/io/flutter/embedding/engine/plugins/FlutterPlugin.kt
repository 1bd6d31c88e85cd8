// Stand-in for the Flutter engine's plug-in interface: the host calls onAttachedToEngine with a binding
// that carries the engine's messenger.
package io.flutter.embedding.engine.plugins

import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /**
     * Carries only the messenger, while Flutter's binding also carries the application context.
     */
    class FlutterPluginBinding(val binaryMessenger: BinaryMessenger)
}
