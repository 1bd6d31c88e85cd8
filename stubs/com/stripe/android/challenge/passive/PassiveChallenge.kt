// Stand-in for the payment SDK's passive challenge screen (billing service, not rebuilt; takes no payment):
// j and a are its view-model lambdas, each making a view model for the given arguments.
package com.stripe.android.challenge.passive

class PassiveChallengeArgs

class PassiveChallengeActivity(val args: PassiveChallengeArgs) {
    companion object { @JvmStatic fun j(activity: PassiveChallengeActivity) = PassiveChallengeViewModel(activity.args) }
}

class PassiveChallengeViewModel(val args: PassiveChallengeArgs) {
    companion object { @JvmStatic fun a(args: PassiveChallengeArgs) = PassiveChallengeViewModel(args) }
}
