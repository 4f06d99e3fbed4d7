package limiter

import android.text.InputFilter
import android.widget.EditText

/**
 * Input limits shared by the profile's text fields.
 */
object TextLimiter {

    /** Adds a filter that drops emoji and other characters outside the Basic Multilingual Plane. */
    fun limitAll(editText: EditText) {
        val noEmoji = InputFilter { source, start, end, _, _, _ ->
            val kept = source.subSequence(start, end).filterNot { Character.isSurrogate(it) }
            if (kept.length == end - start) null else kept
        }
        editText.filters = editText.filters + noEmoji
    }
}
