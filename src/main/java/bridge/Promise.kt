/*
 * A single-method callback that answers a call with one value.
 */
package bridge

/** The answer to one call from the script side. */
fun interface Promise {
    fun resolve(value: Any?)
}
