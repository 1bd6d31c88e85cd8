package flow

/** Where a flow's values are sent; closing it ends the flow. */
typealias Emitter = kotlinx.coroutines.channels.SendChannel<*>
