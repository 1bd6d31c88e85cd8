/*
 * Collects options into a mutable map and builds an output config from a snapshot of them.
 */
package usecase

import config.OutputConfig

class MutableConfig(val options: MutableMap<String, Any?> = HashMap()) {
    fun insertOption(key: String, value: Any?) {
        options[key] = value
    }
}

/** Builds a use case's config; [kind] is the kind of use case. */
class UseCaseConfigBuilder(val kind: Int, val mutableConfig: MutableConfig) {
    /**
     * The options are copied, so insertOption calls made after a build do not change that config.
     */
    fun buildConfig(): OutputConfig = OutputConfig(HashMap(mutableConfig.options))
}

/** An image capture whose result is set when it completes. */
class CaptureTask(@Volatile var result: Any? = null)
