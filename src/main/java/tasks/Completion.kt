/*
 * Defines a completion callback and a task that is already finished, whose result either returns
 * the stored value or throws.
 */
package tasks

import com.google.android.gms.tasks.Task

interface CompletionListener {
    fun onComplete(task: Task<*>)
}

/** A finished task: successful with value, failed with exception, or cancelled. */
class TaskImpl<T>(
    private val value: T,
    override val exception: Exception? = null,
    @JvmField val canceled: Boolean = false
) : Task<T>() {
    /**
     * Failure or cancellation throws IllegalStateException, with the stored exception as its cause
     * (null when the task was only cancelled).
     */
    override val result: T
        get() = if (exception != null || canceled) throw IllegalStateException("Task did not succeed", exception) else value
}
