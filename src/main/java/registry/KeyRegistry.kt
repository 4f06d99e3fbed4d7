package registry

/**
 * The keys of the screens that are open right now: a screen registers its key when it starts and
 * unregisters it when it is destroyed.
 */
class KeyRegistry private constructor() {
    private val keys = mutableSetOf<String>()

    fun register(key: String) {
        keys.add(key)
    }

    fun unregister(key: String) {
        keys.remove(key)
    }

    companion object {
        private val shared by lazy { KeyRegistry() }

        fun getInstance(): KeyRegistry = shared
    }
}
