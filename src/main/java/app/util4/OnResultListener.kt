/*
 * Single-method callback receiving a result flag named isCancel.
 */
package app.util4

interface OnResultListener {
    fun onResult(isCancel: Boolean)
}
