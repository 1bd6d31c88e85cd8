/*
 * Defines edit commands as value types that a handler applies to a text-input buffer. The range
 * and selection commands are data classes, so equal numbers make equal commands; the text commands
 * and the argument-free ones compare by identity.
 */
package commands

/** Text with annotations; only its text is read here. */
class AnnotatedText(val text: String)

/** One edit of the text-input buffer. */
interface EditCommand

class CommitTextCommand(val annotatedString: AnnotatedText, val newCursorPosition: Int) : EditCommand

class SetComposingTextCommand(val annotatedString: AnnotatedText, val newCursorPosition: Int) : EditCommand

data class SetComposingRegionCommand(val start: Int, val end: Int) : EditCommand

data class DeleteSurroundingTextCommand(val lengthBeforeCursor: Int, val lengthAfterCursor: Int) : EditCommand

data class DeleteSurroundingTextInCodePointsCommand(val lengthBeforeCursor: Int, val lengthAfterCursor: Int) : EditCommand

data class SetSelectionCommand(val start: Int, val end: Int) : EditCommand

class FinishComposingTextCommand : EditCommand

class DeleteAllCommand : EditCommand
