/*
 * Stores either a binary messenger or an Animations source as target behind one private
 * constructor. The messenger constructor keeps the channel name and JSON codec for send. The other
 * constructor leaves the name empty and the codec null, so send cannot run on it. Its spring
 * methods cast target to Animations and look up a spec for each index.
 */
package support

import animation.AnimationVector
import animation.Animations
import animation.FloatSpec
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec

/**
 * Two roles. Built on a messenger, it is a JSON message channel to Dart ("flutter/system"); built as
 * kind 18 over an Animations, it animates each dimension of a vector with that dimension's spec.
 */
class Delegate private constructor(private val target: Any, private val name: String, private val codec: JSONMessageCodec?) {
    constructor(messenger: BinaryMessenger, name: String, codec: JSONMessageCodec, taskQueue: Any?) : this(messenger, name, codec)

    /**
     * The spec becomes target, with an empty name and no codec.
     */
    constructor(kind: Int, spec: Any) : this(spec, "", null)

    /** Sends message to Dart; callback gets Dart's decoded reply. */
    fun send(message: Any?, callback: ((Any?) -> Unit)? = null) {
        (target as BinaryMessenger).send(name, codec!!.encodeMessage(message)) { callback?.invoke(codec.decodeMessage(it)) }
    }

    private fun spec(i: Int): FloatSpec = (target as Animations).get(i)

    /**
     * Builds a vector the size of v, computing each component from its index through f.
     */
    private fun each(v: AnimationVector, f: (Int) -> Float) = AnimationVector(*FloatArray(v.size, f))

    /**
     * The whole vector lasts as long as its slowest dimension: dimensions ending at 300 ms and 500
     * ms give 500 ms. A zero-size vector gives 0.
     */
    fun getDurationNanos(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): Long =
        (0 until initialValue.size).maxOfOrNull { spec(it).getDurationNanos(initialValue[it], targetValue[it], initialVelocity[it]) } ?: 0L

    /**
     * targetValue and initialVelocity are read at the same indices as initialValue.
     */
    fun getEndVelocity(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector) =
        each(initialValue) { spec(it).getEndVelocity(initialValue[it], targetValue[it], initialVelocity[it]) }

    /**
     * Every dimension is sampled at the same t, so all of them move on one clock even though each
     * has its own spec.
     */
    fun getValueFromNanos(t: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector) =
        each(initialValue) { spec(it).getValueFromNanos(t, initialValue[it], targetValue[it], initialVelocity[it]) }

    fun getVelocityFromNanos(t: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector) =
        each(initialValue) { spec(it).getVelocityFromNanos(t, initialValue[it], targetValue[it], initialVelocity[it]) }
}
