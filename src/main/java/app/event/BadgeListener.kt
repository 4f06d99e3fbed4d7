package app.event

// Written from its caller, CountObservable: told each new badge count.
interface BadgeListener {
    fun onCountChanged(count: Int)
}

// Written from its caller, CountObservable: the one listener the badge count goes to, or none.
object BadgeListenerHolder {
    private var listener: BadgeListener? = null

    fun setListener(listener: BadgeListener?) {
        this.listener = listener
    }
}
