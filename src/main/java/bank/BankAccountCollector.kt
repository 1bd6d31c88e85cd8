package bank

import bridge.Promise

/** One bank-account collection for a payment or setup intent; its promise gets the result. */
class BankAccountCollector(var promise: Promise?, val isPaymentIntent: Boolean)
