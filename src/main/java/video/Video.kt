package video

/** The video events' codec: the standard one, as no own types travel. */
typealias PigeonCodec = io.flutter.plugin.common.StandardMethodCodec

/** Kind 0: holds the queued event sink (target) that a listening Dart stream drains. */
class VideoEventHolder(kind: Int, @JvmField val target: Any?)
