// Stand-in for the payment SDK's passive challenge warmer screen (billing service, not rebuilt; takes no
// payment): j and a are its view-model lambdas, each making a view model for the given arguments.
package com.stripe.android.challenge.passive.warmer.activity

class PassiveChallengeWarmerArgs

class PassiveChallengeWarmerActivity(val args: PassiveChallengeWarmerArgs) {
    companion object { @JvmStatic fun j(activity: PassiveChallengeWarmerActivity) = PassiveChallengeWarmerViewModel(activity.args) }
}

class PassiveChallengeWarmerViewModel(val args: PassiveChallengeWarmerArgs) {
    companion object { @JvmStatic fun a(args: PassiveChallengeWarmerArgs) = PassiveChallengeWarmerViewModel(args) }
}
