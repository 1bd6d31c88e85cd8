// Stand-in for the payment SDK's intent models (billing service, not rebuilt): plain values.
package com.stripe.android.model

/**
 * The real Status also has Processing, Succeeded, Canceled and RequiresCapture.
 */
interface StripeIntent {
    val id: String?
    val clientSecret: String?
    val status: Status?

    enum class Status { RequiresPaymentMethod, RequiresConfirmation, RequiresAction }
}

class PaymentIntent(
    override val id: String?,
    override val clientSecret: String?,
    override val status: StripeIntent.Status?,
    val amount: Long?,
    val currency: String?,
) : StripeIntent

class SetupIntent(override val id: String?, override val clientSecret: String?, override val status: StripeIntent.Status?) : StripeIntent
