package functions

/** A no-argument callback. */
typealias Callback = () -> Any?
