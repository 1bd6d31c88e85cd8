package base

/** The result of a branch that gives no value. */
class NoResult private constructor() {
    companion object { val INSTANCE = NoResult() }
}

typealias KeyValue = Pair<String, Any?>
