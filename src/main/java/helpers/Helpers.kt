/*
 * Seeds a string builder with a prefix, and resolves a promise with an error map.
 */
package helpers

import bridge.Promise
import mappers.ErrorType
import mappers.Errors

object Helpers {
    fun builderOf(prefix: String) = StringBuilder(prefix)

    fun resolveError(type: ErrorType, message: String, promise: Promise) {
        // The code is the enum constant's name, such as "Canceled".
        promise.resolve(Errors.createError(type.toString(), message))
    }
}
