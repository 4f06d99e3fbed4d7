package app.player

/** Told each [PlayerState] a short-video player moves to. */
interface StateListener {
    fun onStateChanged(newState: PlayerState)
}
