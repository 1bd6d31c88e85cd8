/*
 * A single-method handler that edit commands are passed to.
 */
package app.dispatch

import commands.EditCommand

/** Applies edit commands, one at a time. */
fun interface ActionHandler {
    fun handle(command: EditCommand)
}
