package control

/** Told when a player view's controls are shown (true) or hidden. */
interface DisplayToggleListener {
    fun onDisplayToggle(visible: Boolean)
}
