/*
 * Callbacks for a confirm action and a cancel action, neither taking arguments.
 */
package amount

interface ActionListener {
    fun onConfirm()
    fun onCancel()
}
