package errors

/** Thrown when a value matches no branch of dispatch [branch]. */
class UnmatchedBranchException(val branch: Int) : RuntimeException("No branch matched in dispatch $branch")
