/*
 * Handles calls on a navigation channel, storing the location from route updates and acknowledging
 * the history-mode calls without acting on them.
 */
package shortcuts

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import org.json.JSONObject

/** Kind 13: answers "flutter/navigation" (JSON arguments), keeping the route Dart last reported. */
class ShortcutsManager(kind: Int) : MethodCallHandler {
    @JvmField
    var location: String? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = when (call.method) {
        "routeInformationUpdated" -> {
            // The arguments must be a JSONObject holding a "location" string; otherwise the cast
            // or getString throws.
            location = (call.arguments as JSONObject).getString("location")
            result.success(null)
        }
        "selectSingleEntryHistory", "selectMultiEntryHistory" -> result.success(null)
        else -> result.notImplemented()
    }
}
