// Stand-in for the payment SDK's AuthActivityStarterHost (billing service, not rebuilt): the screen
// that authentication is started from.
package com.stripe.android.view

open class AuthActivityStarterHost
