/*
 * A playback session resumed through its callback, and a controller holding one.
 */
package player

import java.util.concurrent.atomic.AtomicBoolean

/** A playback session; [callback] is told to play when it resumes. */
class PlaybackSession(var callback: (() -> Unit)?) {
    val isActive = AtomicBoolean(true)

    fun resume() {
        // A null callback makes resume do nothing.
        callback?.invoke()
    }
}

class PlaybackController(var session: PlaybackSession?)
