/*
 * Declares an empty marker interface that types implement without adding members.
 */
package weak

interface Referent
