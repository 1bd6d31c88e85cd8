/*
 * Types for building a shader from a size held in a state flow; the factory takes the size as a
 * packed Long.
 */
package shaders

/** Holds the current geometry.PackedSize. */
typealias SizeState = kotlinx.coroutines.flow.MutableStateFlow<Any?>

fun interface ShaderFactory {
    fun create(size: Long): Any?
}

/** Makes a shader from the factory once the size is set and not empty. */
class SizedShaderSource(val sizeState: SizeState, val shaderFactory: ShaderFactory)
