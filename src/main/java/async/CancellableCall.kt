package async

/** A coroutine suspended until a result arrives. */
typealias CancellableCall = kotlinx.coroutines.CancellableContinuation<Any?>
