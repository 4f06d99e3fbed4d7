package composeui

/**
 * The actions a search host hands to its composables: what back and close do, and the results the
 * screen leaves for the host to return (read by key).
 */
class ApiException {
    private var backAction: () -> Unit = {}
    private var closeAction: () -> Unit = {}
    private val results = HashMap<String, Any?>()

    fun onBack(action: () -> Unit) {
        backAction = action
    }

    fun onClose(action: () -> Unit) {
        closeAction = action
    }

    /** What back does, as the screen's composables read it. */
    val onBack: (() -> Unit)? get() = backAction

    fun put(key: String, value: Any?) {
        results[key] = value
    }

    fun getResult(key: String): Any? = results[key]
}
