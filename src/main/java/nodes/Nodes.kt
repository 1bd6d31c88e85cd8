/*
 * Records invalidations on nodes as strings in call order, without acting on them.
 */
package nodes

/** A node that can be invalidated; each invalidation is recorded, in order, in [invalidations]. */
abstract class InvalidatableNode {
    val invalidations = mutableListOf<String>()
}

/**
 * Each call appends one entry, so repeated calls leave repeats.
 */
object NodeInvalidation {
    fun invalidateSemantics(node: InvalidatableNode) { node.invalidations += "semantics" }
    fun invalidateMeasurement(node: InvalidatableNode) { node.invalidations += "measurement" }
    fun invalidateDraw(node: InvalidatableNode) { node.invalidations += "draw" }
}
