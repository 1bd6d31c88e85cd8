// Stand-in for the payment SDK's saved-payment-method form helpers (billing service, not rebuilt):
// their lambdas only. They take no payment.
package com.stripe.android.common.spms

import com.stripe.android.link.ui.inline.InlineSignupViewState
import com.stripe.android.uicore.forms.FormFieldEntry

class DefaultCvcFormHelper {
    companion object {
        // The CVC entered, once the field is complete.
        @JvmStatic
        fun a(helper: DefaultCvcFormHelper, entry: FormFieldEntry): String? = if (entry.isComplete) entry.value else null
    }
}

class DefaultSavedPaymentMethodLinkFormHelper {
    companion object {
        // What the user entered in the inline sign-up.
        @JvmStatic
        fun a(helper: DefaultSavedPaymentMethodLinkFormHelper, state: InlineSignupViewState): Any? = state.userInput
    }
}
