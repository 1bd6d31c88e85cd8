// Stand-in for the payment SDK's form field entry (billing service, not rebuilt).
package com.stripe.android.uicore.forms

class FormFieldEntry(val value: String?, val isComplete: Boolean)
