package app.dispatch

/** Holds the view whose input-method manager kind 0 of [SwitchInvoker] looks up. */
class ImeViewHolder(val view: Any?)
