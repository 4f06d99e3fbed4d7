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

    private fun imm(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /** Hides the keyboard of the activity's focused view; nothing happens when nothing is focused. */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val focus = activity.currentFocus ?: return
        imm(activity)?.hideSoftInputFromWindow(focus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    @JvmStatic
    fun hideKeyboard(view: View) = hideKeyboardFromView(view)

    @JvmStatic
    fun hideSoftInput(activity: Activity) = hideKeyboard(activity)

    /** Hides the keyboard that belongs to [view]'s window. */
    @JvmStatic
    fun hideKeyboardFromView(view: View) {
        imm(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Focuses [view] and shows the keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        imm(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** As [showKeyboard], once the view is laid out (a window just opened has no focus yet). */
    @JvmStatic
    fun showKeyboardDelayed(view: View) {
        view.postDelayed({ showKeyboard(view) }, 200)
    }

    /** Keeps the system keyboard away from [editText] (the page shows its own number pad). */
    @JvmStatic
    fun disableSoftInput(editText: EditText) {
        editText.showSoftInputOnFocus = false
    }
}
