/*
 * Keeps options by string key, with a fallback for keys that are absent.
 */
package config

/** Options kept by key. */
open class OutputConfig(val options: Map<String, Any?>) {
    /**
     * A key present with a null value gives null, not valueIfMissing.
     */
    fun retrieveOption(key: String, valueIfMissing: Any?): Any? = if (key in options) options[key] else valueIfMissing

    /**
     * A stored value that is null or not an Int makes the cast throw.
     */
    fun targetRotation(valueIfMissing: Int): Int = retrieveOption(TARGET_ROTATION, valueIfMissing) as Int

    companion object {
        const val TARGET_ROTATION = "targetRotation"
        const val APP_TARGET_ROTATION = "appTargetRotation"
        const val TARGET_RESOLUTION = "targetResolution"
    }
}
