/*
 * Turns Stripe intents and errors into plain maps for the bridge. In createResult the given key
 * overrides an extras entry of the same name, and null extras count as empty.
 */
package mappers

import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent

enum class ErrorType { Failed, Canceled }

object Errors {
    /**
     * Nests code and message under "error", as {error={code=Failed, message=...}}.
     */
    fun createError(code: String, message: String?) = mapOf("error" to mapOf("code" to code, "message" to message))

    fun createError(code: String, error: Throwable) = createError(code, error.message)
}

object Mappers {
    /** [key] mapped to [value], on top of [extras]. */
    fun createResult(key: String, value: Any?, extras: Map<String, Any?>?) = (extras ?: emptyMap()) + (key to value)

    /**
     * Adds amount and currency to the id, client secret and status that setup intents also get.
     */
    fun mapPaymentIntent(intent: PaymentIntent) = map(intent) + mapOf("amount" to intent.amount, "currency" to intent.currency)

    fun mapSetupIntent(intent: SetupIntent) = map(intent)

    /**
     * status goes as its enum name, or null when the intent has none.
     */
    private fun map(intent: StripeIntent) = mapOf("id" to intent.id, "clientSecret" to intent.clientSecret, "status" to intent.status?.name)
}
