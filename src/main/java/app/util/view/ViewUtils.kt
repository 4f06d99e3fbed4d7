/*
 * Provides static helpers for measuring text, parsing colors, hiding the soft keyboard, parsing
 * integers and testing whether values count as empty. isEmptyValue dispatches on the runtime type
 * to the type-specific checks. Strings and builders whose text is "null" also count as empty.
 */
package app.util.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

internal object ViewUtils {
    @JvmStatic
    fun TextView.measureTextWidth(text: String): Float {
        val textPaint = paint
        return textPaint.measureText(text)
    }

    @JvmStatic
    fun parseColor(color: String): Int {
        return Color.parseColor(color)
    }

    @JvmStatic
    fun Activity.hideKeyboard() {
        val imm: InputMethodManager? =
            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists; otherwise nothing happens.
        imm?.takeIf { it.isActive && this.currentFocus != null && currentFocus?.applicationWindowToken != null }
            ?.hideSoftInputFromWindow(
                currentFocus?.applicationWindowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
    }

    @JvmStatic
    fun isNullInt(value: Int?): Boolean = value == null

    @JvmStatic
    fun isEmptyValue(value: Any?): Boolean {
        // Types not listed here, such as Long or arrays, are never treated as empty.
        return when (value) {
            null -> true
            is String -> isBlankString(value)
            is StringBuilder -> isEmptyBuilder(value)
            is Int -> isNullInt(value)
            is List<*> -> isEmptyList(value)
            is Map<*, *> -> isEmptyMap(value)
            is Set<*> -> isEmptySet(value)
            else -> false
        }
    }

    @JvmStatic
    fun isBlankString(value: String?): Boolean {
        // Trims first, so "  null " and "   " both count as empty.
        return value == null
                || value.trim().isEmpty()
                || "null" == value.trim()
    }

    @JvmStatic
    fun isEmptyBuilder(value: StringBuilder?): Boolean {
        // Unlike isBlankString this does not trim, so a builder holding " " is not empty.
        return value == null
                ||
                value.isEmpty()
                || "null" == value.toString()
    }

    @JvmStatic
    fun isEmptyList(value: List<*>?): Boolean {
        return value == null
                || value.isEmpty()
    }

    @JvmStatic
    fun isEmptyMap(value: Map<*, *>?): Boolean {
        return value == null
                || value.isEmpty()
    }

    @JvmStatic
    fun isEmptySet(value: Set<*>?): Boolean {
        return value == null
                || value.isEmpty()
    }

    @JvmStatic
    fun parseIntOrZero(num: String?): Int {
        // Non-numeric or out-of-range input, such as "12a" or "3000000000", yields 0 rather than
        // throwing.
        return if (num.isNullOrEmpty()) {
            0
        } else {
            try {
                num.toInt()
            } catch (_: Exception) {
                0
            }
        }
    }
}
