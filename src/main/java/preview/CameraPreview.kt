/*
 * Models a preview use case whose options are layered from several OutputConfigs. mergeConfigs
 * starts from the camera info and lets each later config overwrite keys. configBuilder copies a
 * config's options into a fresh map, so changes through the builder do not reach config.options.
 */
package preview

import config.OutputConfig
import usecase.MutableConfig
import usecase.UseCaseConfigBuilder

/** A camera bound to a use case; its info is a set of options too. */
fun interface AttachedCamera {
    fun cameraInfo(): OutputConfig
}

/** A preview use case of builder kind [kind]. */
class PreviewUseCase(
    val kind: Int,
    var useCaseConfig: OutputConfig,
    val extendedConfig: OutputConfig? = null,
    val cameraConfig: OutputConfig? = null,
    var camera: AttachedCamera? = null,
    val onConfigChanged: (OutputConfig) -> Unit = {},
) {
    // Starts as the use case config; notifyConfigChanged hands it to the listener.
    var currentConfig: OutputConfig = useCaseConfig

    fun configBuilder(config: OutputConfig) = UseCaseConfigBuilder(kind, MutableConfig(HashMap(config.options)))

    fun attachedCamera(): AttachedCamera? = camera

    // Later configs win: camera info, then the use case's, extended and camera configs.
    fun mergeConfigs(info: OutputConfig, extended: OutputConfig?, camera: OutputConfig?): OutputConfig {
        val merged = HashMap(info.options)
        // Takes the use case's own config from the field, not a parameter. Example: info
        // {targetRotation=0} under useCaseConfig {targetRotation=90} gives 90; null extended or
        // camera configs are skipped.
        for (c in listOfNotNull(useCaseConfig, extended, camera)) merged.putAll(c.options)
        return OutputConfig(merged)
    }

    fun notifyConfigChanged() = onConfigChanged(currentConfig)
}

class CameraPreview(var useCase: PreviewUseCase?)
