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

    fun getResult(key: String): Any? = results[key]
}
