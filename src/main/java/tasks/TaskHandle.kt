/*
 * A running task tracks cancellation and completion separately. Only completion stops it from
 * counting as running.
 */
package tasks

import java.util.concurrent.atomic.AtomicBoolean

/** A task runs until it is completed. */
class RunningTask {
    val cancelled = AtomicBoolean()
    val completed = AtomicBoolean()

    fun isRunning() = !completed.get()
}

class TaskHandle(val task: RunningTask?)
