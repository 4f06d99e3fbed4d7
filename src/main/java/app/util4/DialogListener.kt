package app.util4

/**
 * Result of a permission dialog: [isCancel] is true when the user declined.
 */
interface DialogListener {
    fun onResult(isCancel: Boolean)
}
