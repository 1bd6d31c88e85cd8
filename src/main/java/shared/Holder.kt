/*
 * Supplies one spring, built once from the constructor's damping ratio and stiffness, for whatever
 * index is asked.
 */
package shared

import animation.Animations
import animation.SpringConstants
import animation.Vertex

/** One spring for every dimension, at the default threshold; value boxes the state of another role. */
class Holder(dampingRatio: Float, stiffness: Float) : Animations {
    @JvmField
    var value: Any? = null

    private val spring = Vertex(dampingRatio, stiffness, SpringConstants.table.getValue("threshold"))

    /**
     * The index is ignored, so every dimension shares the same spring object.
     */
    override fun get(index: Int) = spring
}
