/*
 * Models per-dimension float animations and gives a damped-spring float animation. Vertex solves a
 * unit-mass spring in closed form for the displacement from the target and for the velocity. It
 * picks the underdamped, critical or overdamped solution by damping ratio. Value, velocity,
 * duration and end velocity all come from that one solution, and the duration is found by stepping
 * through time, so it depends on the spring's threshold.
 */
package animation

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

/** One float per animated dimension. */
class AnimationVector(vararg val values: Float) {
    val size: Int get() = values.size

    operator fun get(index: Int): Float = values[index]
}

/** The float spec of each dimension. */
interface Animations {
    fun get(index: Int): FloatSpec
}

/** A one-dimensional float animation: value and velocity after a play time, and how long it runs. */
interface FloatSpec {
    fun getDurationNanos(initialValue: Float, targetValue: Float, initialVelocity: Float): Long

    fun getValueFromNanos(playTimeNanos: Long, initialValue: Float, targetValue: Float, initialVelocity: Float): Float

    fun getVelocityFromNanos(playTimeNanos: Long, initialValue: Float, targetValue: Float, initialVelocity: Float): Float

    fun getEndVelocity(initialValue: Float, targetValue: Float, initialVelocity: Float): Float
}

/**
 * Counterpart of FloatSpec over AnimationVector values, which hold one float per dimension.
 */
interface VectorizedSpec {
    fun isInfinite(): Boolean

    fun getDurationNanos(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): Long

    fun getValueFromNanos(
        playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector
    ): AnimationVector

    fun getVelocityFromNanos(
        playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector
    ): AnimationVector

    fun getEndVelocity(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector
}

/** Defaults of a spring that is given no threshold. */
object SpringConstants {
    val table = mapOf("threshold" to 0.01f)
}

/**
 * A damped spring of unit mass pulling the value to the target. It has settled once displacement and
 * velocity both stay within threshold; the duration is that time, counted in whole milliseconds.
 */
class Vertex(private val dampingRatio: Float, private val stiffness: Float, private val threshold: Float) : FloatSpec {
    // Displacement from the target and velocity t seconds after starting at displacement x0, velocity v0.
    private fun state(t: Double, x0: Double, v0: Double): DoubleArray {
        // Natural angular frequency for unit mass: stiffness 100 gives 10 radians per second.
        val w = sqrt(stiffness.toDouble())
        val z = dampingRatio.toDouble()
        // Underdamped: an oscillation at the damped frequency wd inside a decaying envelope; b is
        // set so the velocity at t = 0 equals v0.
        if (z < 1) {
            val wd = w * sqrt(1 - z * z)
            val b = (v0 + z * w * x0) / wd
            val e = exp(-z * w * t)
            val c = cos(wd * t)
            val s = sin(wd * t)
            return doubleArrayOf(e * (x0 * c + b * s), e * ((b * wd - z * w * x0) * c - (x0 * wd + z * w * b) * s))
        }
        // Critical damping, an exact comparison that a Float 1f still passes after widening.
        // Example: stiffness 100, x0 = 1, v0 = 0 gives b = 10 and displacement (1 + 10t)e^(-10t),
        // about 0.04 at t = 0.5 s.
        if (z == 1.0) {
            val b = v0 + w * x0
            val e = exp(-w * t)
            return doubleArrayOf((x0 + b * t) * e, (b - w * (x0 + b * t)) * e)
        }
        // Overdamped: two real roots r1 and r2; c1 + c2 = x0 and c1·r1 + c2·r2 = v0 fix the
        // coefficients.
        val r = w * sqrt(z * z - 1)
        val r1 = -z * w + r
        val r2 = -z * w - r
        val c1 = (v0 - r2 * x0) / (r1 - r2)
        val c2 = x0 - c1
        return doubleArrayOf(c1 * exp(r1 * t) + c2 * exp(r2 * t), c1 * r1 * exp(r1 * t) + c2 * r2 * exp(r2 * t))
    }

    /**
     * Converts nanoseconds to seconds and values to displacement from the target, so a settled
     * spring reads near zero.
     */
    private fun state(nanos: Long, initial: Float, target: Float, velocity: Float) =
        state(nanos / 1e9, (initial - target).toDouble(), velocity.toDouble())

    override fun getDurationNanos(initialValue: Float, targetValue: Float, initialVelocity: Float): Long {
        var nanos = 0L
        // Steps in whole milliseconds from zero until displacement and velocity are both within
        // threshold; a spring already within it at the start gives 0.
        while (state(nanos, initialValue, targetValue, initialVelocity).any { abs(it) > threshold }) nanos += 1_000_000L
        return nanos
    }

    override fun getValueFromNanos(playTimeNanos: Long, initialValue: Float, targetValue: Float, initialVelocity: Float) =
        (targetValue + state(playTimeNanos, initialValue, targetValue, initialVelocity)[0]).toFloat()

    override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: Float, targetValue: Float, initialVelocity: Float) =
        state(playTimeNanos, initialValue, targetValue, initialVelocity)[1].toFloat()

    /**
     * Read at the settling time, so its magnitude is within threshold, up to float rounding.
     */
    override fun getEndVelocity(initialValue: Float, targetValue: Float, initialVelocity: Float) = getVelocityFromNanos(
        getDurationNanos(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity
    )
}
