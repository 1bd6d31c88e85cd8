// Stand-in for the payment SDK's card account-range classes (billing service, not rebuilt; takes no
// payment): the repository factory's lambda b makes the range store for its context, and the store's
// lambda a gives the ranges it holds.
package com.stripe.android.cards

class DefaultCardAccountRangeRepositoryFactory(val context: Any?) {
    companion object { @JvmStatic fun b(factory: DefaultCardAccountRangeRepositoryFactory) = DefaultCardAccountRangeStore(factory.context) }
}

class DefaultCardAccountRangeStore(val context: Any?) {
    val ranges = HashMap<String, Any?>()

    companion object { @JvmStatic fun a(store: DefaultCardAccountRangeStore) = store.ranges }
}
