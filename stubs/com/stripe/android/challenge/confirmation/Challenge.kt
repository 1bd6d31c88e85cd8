// Stand-in for the payment SDK's intent-confirmation challenge screen and its next-action handler
// (billing service, not rebuilt): their lambdas only. They take no payment.
package com.stripe.android.challenge.confirmation

import android.content.Intent
import android.net.Uri
import com.stripe.android.view.AuthActivityStarterHost

class IntentConfirmationChallengeActivity {
    companion object {
        // The challenge's result: an intent carrying the uri that the challenge returned to.
        @JvmStatic
        fun l(activity: IntentConfirmationChallengeActivity, uri: Uri): Intent = Intent().setData(uri)
    }
}

class IntentConfirmationChallengeNextActionHandler {
    /** Starts the challenge screen on [host]. */
    class ChallengeStarter(val handler: IntentConfirmationChallengeNextActionHandler, val host: AuthActivityStarterHost)

    companion object {
        @JvmStatic
        fun a(handler: IntentConfirmationChallengeNextActionHandler, host: AuthActivityStarterHost) = ChallengeStarter(handler, host)
    }
}
