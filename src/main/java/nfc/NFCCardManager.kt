/*
 * Answers the sensitive-content method calls by keeping one sensitivity value in memory. It also
 * reads the app's string resources through the shared application context, optionally in another
 * locale.
 */
package nfc

import android.content.res.Configuration
import appcontext.ContextHolder
import java.util.Locale
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

/**
 * Kind 8: answers "flutter/sensitivecontent", keeping the content sensitivity that Dart sets. Also
 * looks up the app's localized strings.
 */
class NFCCardManager(kind: Int, owner: Any?) : MethodCallHandler {
    /**
     * Null until Dart sets it; kept as Dart sent it, without conversion.
     */
    private var sensitivity: Any? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = when (call.method) {
        "SensitiveContent.setContentSensitivity" -> {
            sensitivity = call.arguments
            result.success(null)
        }
        "SensitiveContent.getContentSensitivity" -> result.success(sensitivity)
        else -> result.notImplemented()
    }

    /** The app's string resource named key, for locale (a language tag) when given; null if there is none. */
    fun getStringResource(key: String, locale: String?): String? {
        // ContextHolder must be set first, or this throws.
        var context = ContextHolder.applicationContext
        if (locale != null) {
            // Works on a copy, so only the derived context sees the new locale and the app's own
            // context keeps its own.
            val config = Configuration(context.resources.configuration)
            config.setLocale(Locale.forLanguageTag(locale))
            context = context.createConfigurationContext(config)
        }
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        // getIdentifier gives 0 when no string has that name. Example: key "app_name" with locale
        // "fr" reads the value from the French resources when the app has them.
        return if (id == 0) null else context.getString(id)
    }
}
