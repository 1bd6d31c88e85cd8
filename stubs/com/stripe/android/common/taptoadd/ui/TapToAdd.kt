// Stand-in for the payment SDK's tap-to-add flow (billing service, not rebuilt; takes no payment): the
// interactor factory's lambda a makes an interactor, and the card-added screen's lambda b gives its card.
package com.stripe.android.common.taptoadd.ui

class DefaultTapToAddConfirmationInteractor(val factory: Factory) {
    class Factory {
        companion object { @JvmStatic fun a(factory: Factory) = DefaultTapToAddConfirmationInteractor(factory) }
    }
}

class TapToAddNavigator {
    interface Screen {
        class CardAdded(val card: Any?) : Screen {
            companion object { @JvmStatic fun b(screen: CardAdded) = screen.card }
        }
    }
}
