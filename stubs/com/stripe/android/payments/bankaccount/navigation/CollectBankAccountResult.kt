// Stand-in for the payment SDK's bank-account collection result (billing service, not rebuilt).
package com.stripe.android.payments.bankaccount.navigation

import com.stripe.android.model.StripeIntent

class CollectBankAccountResponse(val intent: StripeIntent)

sealed class CollectBankAccountResult {
    class Completed(val response: CollectBankAccountResponse) : CollectBankAccountResult()

    class Failed(val error: Throwable) : CollectBankAccountResult()

    object Cancelled : CollectBankAccountResult()
}
