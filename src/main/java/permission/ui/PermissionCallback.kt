/*
 * Receives a permission request's outcome and shows or hides its purpose window.
 */
package permission.ui

interface PermissionCallback {
    fun onAllowed()
    /**
     * @param rejectedBefore 是否已经拒绝过
     */
    fun onRejected(rejectedBefore: Boolean)

    fun dismissPurposeWindow(animatedEnd:()->Unit)
    fun showPurposeWindow()
}
