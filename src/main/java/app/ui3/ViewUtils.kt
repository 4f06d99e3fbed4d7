/*
 * Provides small static view helpers: suppressing the soft keyboard on an EditText via reflection,
 * treating blank or "null" strings as empty, setting margins, and parsing ints with 0 as the
 * fallback.
 */
package app.ui3

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import java.lang.reflect.Method

object ViewUtils {

    @JvmStatic
    fun disableSoftInput(editText: EditText) {
        // The lookup needs the primitive boolean class to match a Java boolean parameter. Each of
        // the two method names is tried on its own, and any exception, such as a missing method,
        // is swallowed so the other still runs.
        val paramTypes = arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!)
        try {
            val method: Method = EditText::class.java.getMethod("setShowSoftInputOnFocus", *paramTypes)
            method.isAccessible = true
            method.invoke(editText, false)
        } catch (e: Exception) {
        }
        try {
            val method: Method = EditText::class.java.getMethod("setSoftInputShownOnFocus", *paramTypes)
            method.isAccessible = true
            method.invoke(editText, false)
        } catch (e: Exception) {
        }
    }


    @JvmStatic
    fun isEmptyText(all: String?): Boolean {
        // Whitespace-only text and the literal "null" after trimming count as empty, e.g. " null "
        // gives true.
        return all == null || all.trim().isEmpty() || "null" == all.trim()
    }



    @JvmStatic
    fun setMargins2(v: View, l: Int, t: Int, r: Int, b: Int) {
        // Views whose layout params lack margins are left untouched.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

    @JvmStatic
    fun parseIntOrZero(num: String?): Int {
        // Null, empty and unparsable input all give 0; toInt does not trim, so " 5" gives 0 just
        // as "12a" does.
        return if (num.isNullOrEmpty()) {
            0
        } else {
            try {
                num.toInt()
            } catch (e: Exception) {
                0
            }
        }
    }
}
