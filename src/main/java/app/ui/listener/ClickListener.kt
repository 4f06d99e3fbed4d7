/*
 * Single-method callback for reporting a click, with no arguments.
 */
package app.ui.listener

interface ClickListener {
    fun onClick()
}
