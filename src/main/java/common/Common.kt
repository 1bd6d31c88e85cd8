/*
 * Two invalidatable nodes that each hold pending content, which may be null.
 */
package common

import nodes.InvalidatableNode

class ContentNode(var pendingContent: Any?) : InvalidatableNode()

class PlainContentNode(var pendingContent: Any?) : InvalidatableNode()
