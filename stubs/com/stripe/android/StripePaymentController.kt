// Stand-in for the payment SDK's StripePaymentController (billing service, not rebuilt): its
// starter lambda only. It takes no payment.
package com.stripe.android

import com.stripe.android.view.AuthActivityStarterHost

class StripePaymentController {
    /** Opens authentication screens on [host]. */
    class AuthStarter(val controller: StripePaymentController, val host: AuthActivityStarterHost)

    companion object {
        @JvmStatic
        fun b(controller: StripePaymentController, host: AuthActivityStarterHost) = AuthStarter(controller, host)
    }
}
