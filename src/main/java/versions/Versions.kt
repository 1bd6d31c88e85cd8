/*
 * Holds a version's major, minor and patch numbers as plain integers.
 */
package versions

class VersionTriple(val major: Int, val minor: Int, val patch: Int)
