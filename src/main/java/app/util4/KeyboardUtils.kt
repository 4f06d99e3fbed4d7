package app.util4

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Shows and hides the soft keyboard.
 */
object KeyboardUtils {

    /** Delay before a delayed show, so the view is attached and focusable. */
    private const val SHOW_DELAY_MS = 200L

    private fun imm(context: Context): InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /** Hides the keyboard of the activity's focused view; with nothing focused nothing happens. */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val focus = activity?.currentFocus ?: return
        imm(activity)?.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    /** Hides the keyboard that [view] opened. */
    @JvmStatic
    fun hideKeyboard(view: View?) {
        hideKeyboardFromView(view)
    }

    @JvmStatic
    fun hideKeyboardFromView(view: View?) {
        view ?: return
        imm(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity?) {
        hideKeyboard(activity)
    }

    /** Focuses [view] and shows the keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        imm(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboardDelayed(view: View?) {
        view ?: return
        view.postDelayed({ showKeyboard(view) }, SHOW_DELAY_MS)
    }

    /** The field keeps its cursor but never opens the system keyboard (a custom one is used). */
    @JvmStatic
    fun disableSoftInput(editText: EditText) {
        editText.showSoftInputOnFocus = false
    }

    /** A code box: focusable by touch, without the system keyboard. */
    @JvmStatic
    fun prepareEditText(editText: EditText) {
        editText.isFocusableInTouchMode = true
        editText.showSoftInputOnFocus = false
    }
}
