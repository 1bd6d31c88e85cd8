/*
 * Link items kept over ranges of annotated text; each has optional styles and a listener that
 * receives the item.
 */
package links

class LinkStyles(val style: Any?)

/** A link kept in a range of annotated text. */
interface RangeItem

class UrlLink(val url: String, val styles: LinkStyles?, val listener: ((RangeItem) -> Unit)?) : RangeItem

class ClickableLink(val tag: String, val styles: LinkStyles?, val listener: ((RangeItem) -> Unit)?) : RangeItem

/** An item over the text range start until end. */
data class AnnotatedRange(val item: Any?, val start: Int, val end: Int)
