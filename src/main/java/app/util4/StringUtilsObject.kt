package app.util4

import android.content.Context
import android.widget.TextView
import java.nio.charset.Charset

/**
 * The string helpers that callers reach through the StringUtils name.
 */
object StringUtils {

    /** [text] with every match of each of [keyStrs] coloured and clickable, as [highlightClickable]. */
    @JvmStatic
    fun buildClickableSpan(
        text: String?,
        click: (Int) -> Unit,
        keyStrs: ArrayList<String?>,
        color: Int
    ): android.text.SpannableStringBuilder = text.highlightClickable(click, ArrayList(keyStrs.filterNotNull()), color)

    /**
     * Returns [value], or [default] when it is null.
     */
    fun nullToDefault(value: String?, default: String): String = value ?: default

    /** [value], or [default] when it is null or empty. */
    @JvmStatic
    @JvmOverloads
    fun orDefault(value: String?, default: String = ""): String = if (value.isNullOrEmpty()) default else value

    @JvmStatic
    @JvmOverloads
    fun defaultIfEmpty(value: String?, default: String = ""): String = orDefault(value, default)

    @JvmStatic
    @JvmOverloads
    fun emptyIfNull(value: String?, default: String = ""): String = orDefault(value, default)

    @JvmStatic
    fun replaceNull(value: String?, default: String): String = orDefault(value, default)

    @JvmStatic
    fun orEmpty(value: String?): String = value ?: ""

    @JvmStatic
    fun nullToEmpty(value: String?): String = value ?: ""

    @JvmStatic
    fun orEmptyText(value: String?): String = value ?: ""

    @JvmStatic
    fun displayText(value: String?): String = value ?: ""

    @JvmStatic
    fun nonNullText(value: String?): String = value ?: ""

    /** [value], or [default] when it is null (an empty value is kept). */
    @JvmStatic
    @JvmOverloads
    fun defaultIfNull(value: String?, default: String = ""): String = value ?: default

    @JvmStatic
    @JvmOverloads
    fun valueOrDefault(value: String?, default: String = ""): String = value ?: default

    /** True when [value] has at least one character. */
    @JvmStatic
    fun hasValue(value: String?): Boolean = !value.isNullOrEmpty()

    /** The first of [first] and [second] that is not empty, else "". */
    @JvmStatic
    fun firstNotEmpty(first: String?, second: String?): String =
        if (!first.isNullOrEmpty()) first else second ?: ""

    @JvmStatic
    fun pick(first: String?, second: String?): String = firstNotEmpty(first, second)

    /** The string resource [resId], or "" without a context. */
    @JvmStatic
    fun getString(context: Context?, resId: Int): String = context?.getString(resId) ?: ""

    @JvmStatic
    fun getStringRes(context: Context?, resId: Int): String = getString(context, resId)

    @JvmStatic
    fun getStringById(context: Context?, resId: Int): String = getString(context, resId)

    @JvmStatic
    fun getResString(context: Context?, resId: Int): String = getString(context, resId)

    /** The text a view shows (what was typed, for an input), trimmed. */
    @JvmStatic
    fun textOf(view: TextView?): String = view?.text?.toString()?.trim() ?: ""

    @JvmStatic
    fun str(view: TextView?): String = textOf(view)

    @JvmStatic
    fun getText(view: TextView?): String = textOf(view)

    /** Replaces the characters from [start] up to [end] with '*', e.g. a phone number 138****5678. */
    @JvmStatic
    fun maskMiddle(value: String?, start: Int, end: Int): String {
        if (value == null) return ""
        if (value.length < end || start >= end) return value
        return value.substring(0, start) + "*".repeat(end - start) + value.substring(end)
    }

    /** The first character, as a string; "" for an empty value. */
    @JvmStatic
    fun firstCharOf(value: String?): String = value?.take(1) ?: ""

    @JvmStatic
    fun getInitial(value: String?): String = firstCharOf(value)

    @JvmStatic
    fun lastTwoChars(value: String?): String = value.lastTwoChars()

    @JvmStatic
    fun exceedsByteLimit(value: String?, charset: Charset, limit: Int): Boolean = value.lengthExceeds(charset, limit)

    @JvmStatic
    fun isWithinByteLimit(value: String?, charset: Charset, limit: Int): Boolean = !value.lengthExceeds(charset, limit)
}
