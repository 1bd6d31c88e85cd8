// Stand-in for the payment SDK's attestation screen (billing service, not rebuilt; takes no payment):
// j and c are its view-model lambdas, each making a view model for the given arguments.
package com.stripe.android.attestation

class AttestationArgs

class AttestationActivity(val args: AttestationArgs) {
    companion object { @JvmStatic fun j(activity: AttestationActivity) = AttestationViewModel(activity.args) }
}

class AttestationViewModel(val args: AttestationArgs) {
    companion object { @JvmStatic fun c(args: AttestationArgs) = AttestationViewModel(args) }
}
