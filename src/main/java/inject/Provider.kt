/*
 * Supplies an instance on demand; InstanceProvider names the same interface.
 */
package inject

fun interface Provider {
    fun get(): Any
}

typealias InstanceProvider = Provider
