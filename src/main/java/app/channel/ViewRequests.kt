package app.channel

import java.nio.ByteBuffer

/** A platform view to create: sizes and offsets are logical pixels; params are the creation parameters. */
data class ViewCreationRequest(
    val id: Int,
    val viewType: String?,
    val logicalTop: Double,
    val logicalLeft: Double,
    val logicalWidth: Double,
    val logicalHeight: Double,
    val direction: Int,
    val displayMode: Any?,
    val params: ByteBuffer?
)

/** A touch on a platform view, as Dart packs its motion event. */
class ViewTouch(
    @JvmField val viewId: Int?,
    @JvmField val downTime: Number?,
    @JvmField val eventTime: Number?,
    @JvmField val action: Int?,
    @JvmField val pointerCount: Int?,
    @JvmField val pointerProperties: Any?,
    @JvmField val pointerCoords: Any?,
    @JvmField val metaState: Int?,
    @JvmField val buttonState: Int?,
    @JvmField val xPrecision: Float,
    @JvmField val yPrecision: Float,
    @JvmField val deviceId: Int?,
    @JvmField val edgeFlags: Int?,
    @JvmField val source: Int?,
    @JvmField val flags: Int?,
    @JvmField val motionEventId: Long
)
