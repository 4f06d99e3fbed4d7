/*
 * Shows a text-input dialog with Cancel and Confirm buttons. onContentCreated binds the texts,
 * sets the initial input and optionally adds a length filter and counter. It then focuses the
 * field and opens the keyboard. InputTextWatcher keeps Confirm enabled only while the trimmed
 * input is non-empty and refreshes the counter. Both buttons dismiss the dialog first and then
 * pass the trimmed text to the callback, tagged LEFT or RIGHT.
 */
package app.dialog2

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.InputMethodManager
import app.dialog2.BaseDialog.ButtonClickListener
import app.dialog2.BaseDialog.DialogButtonType
import app.dialog2.BaseDialog.DialogStyle
import com.rallato.clientapp.commonres.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Timer
import java.util.TimerTask

/**
 *Description:编辑弹窗 <br/>
 *@param maxInputCount 最大输入字符数。0代表不限制字符数，0以上代表限制最大字符数
 * 0 代表不限制字符长度
 * 0以上 代表限制字符长度
 */
class EditorDialog(context: Context,
                   private val dialogLayoutId: Int,
                   private val titleText: String? = null,
                   private val contentText: String? = null,
                   private val inputInitText: String?,
                   private val inputHitText: String?,
                   private val maxInputCount: Int = 0,
                   private val callback: ButtonClickListener? = null) :
        BaseDialog(context, DialogStyle.CenterDialogStyle, -1f, -1f) {
    private var editText: EditText? = null
    private var edittextCount: TextView? = null

    override fun getLayoutId(): Int = dialogLayoutId

    override fun onContentCreated() {
        super.onContentCreated()
        findViewById<TextView>(R.id.title_tv)?.text = titleText
        findViewById<TextView>(R.id.content_tv)?.text = contentText
        val leftBtn = findViewById<TextView>(R.id.dialog_left_btn)
        leftBtn?.apply {
            text = context?.resources?.getString(R.string.commonui_text_cancel_txt)
            // Cancel still hands the trimmed input to the callback, so callers must check the
            // button type rather than expect null data.
            setOnClickListener {
                dismiss()
                callback?.onClick(DialogButtonType.LEFT, editText?.text?.trim()?.toString())
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        val rightBtn = findViewById<TextView>(R.id.dialog_right_btn)
        rightBtn?.apply {
            setTextColor(context.resources.getColorStateList(R.color.inner_input_dialog_btn_color_text))
            // The watcher is attached only after the setText below, so the initial enabled state
            // is set here from inputInitText. Null or blank text starts Confirm disabled.
            isEnabled = !(inputInitText.isNullOrBlank())
            text = leftBtn?.context?.resources?.getString(R.string.commonui_text_ensure_txt)
            setOnClickListener {
                dismiss()
                callback?.onClick(DialogButtonType.RIGHT, editText?.text?.trim()?.toString())
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        editText = findViewById(R.id.input_et)
        editText?.apply { this.hint = inputHitText }
        inputInitText?.apply { editText?.setText(this) }
        if (hasInputLimit()) {
            edittextCount = findViewById(R.id.input_count_tv)
            // This is called by hand because the initial setText happens before the watcher
            // exists, which would otherwise leave the counter empty.
            updateCountView(formatInputCount(editText?.text?.length ?: 0))
            // For maxInputCount 50, the counter starts at the initial text length (e.g. "0/50")
            // and shows "12/50" after 12 characters.
            editText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxInputCount))
        } else {
            editText?.isSingleLine = true
        }
        editText?.addTextChangedListener(InputTextWatcher(rightBtn, this))
        // Posting defers the focus request until the view's message queue runs it, after
        // onContentCreated has returned.
        editText?.post {
            focusInputDelayed()
        }
    }

    private fun formatInputCount(inputCount: Int): String {
        return "$inputCount/$maxInputCount"
    }


    private fun hasInputLimit() = maxInputCount > 0

    private fun focusInputDelayed() {
        editText?.requestFocus()
        showKeyboardDelayed()
    }

    /**
     * A one-shot Timer fires after 200 ms on its own thread, and cancelling inside run stops that
     * thread. The keyboard is skipped if the host Activity is finishing or destroyed by then.
     */
    private fun showKeyboardDelayed() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                (context as? Activity)?.apply {
                    if (this.isFinishing || this.isDestroyed) {
                        // Because apply is inline, this return leaves run() itself.
                        return
                    }
                }
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            }
        }, 200)
    }

    private fun updateCountView(inputCountTxt: String?) {
        edittextCount?.setText(inputCountTxt)
    }

    /**
     * As a nested class it may call the dialog's private hasInputLimit, formatInputCount and
     * updateCountView. Only afterTextChanged does any work.
     */
    private class InputTextWatcher(private val view: TextView?, private val dialog: EditorDialog) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            view?.apply {
                // Whitespace-only input keeps Confirm disabled, matching the trimmed text the
                // buttons send.
                isEnabled = !(s?.trim().isNullOrEmpty())
            }
            if (dialog.hasInputLimit()) { //更新字数
                dialog.updateCountView(dialog.formatInputCount(s?.length ?: 0))
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

}
