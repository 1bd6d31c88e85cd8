package playback

/** Why playback was interrupted (audio focus loss): PAUSE_RESUME comes back by itself. */
enum class Interruption { PAUSE, PAUSE_RESUME }
