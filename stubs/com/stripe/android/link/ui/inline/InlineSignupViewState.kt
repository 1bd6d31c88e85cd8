// Stand-in for the payment SDK's inline sign-up view state (billing service, not rebuilt).
package com.stripe.android.link.ui.inline

class InlineSignupViewState(val userInput: Any?)
