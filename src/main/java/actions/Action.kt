package actions

/** A zero-argument action whose result is handed back to its caller. */
typealias Action = () -> Any?
