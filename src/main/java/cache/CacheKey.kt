/*
 * Wraps any value, null included, as a key whose equality and hash come from that value.
 */
package cache

data class CacheKey(val value: Any?)
