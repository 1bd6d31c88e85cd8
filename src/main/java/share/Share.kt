package share

/** Where sharing runs: the activity when there is one, else the context. */
class ShareConfig(val activity: Any?, val context: Any?)
