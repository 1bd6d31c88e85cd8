package app.dispatch

/** Holds the view that kind 1 of [SwitchInvoker] opens an input connection on. */
class ConnectionViewHolder(val view: android.view.View)
