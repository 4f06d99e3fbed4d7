/*
 * A row of single-character input boxes for entering a verification code, built from XML
 * attributes, with focus that moves forward as characters arrive. readAttributes reads sizes and
 * drawables, then configureLayout and createInputViews build the boxes in that order. Each box
 * reports focus and text changes back to this view, which tracks the active index in
 * currentPosition. afterTextChanged redraws backgrounds, focuses the first empty box and passes
 * the joined code to CheckAllInputListener. Paste, clearing, deleting and error display all work
 * through the same box list.
 */
package com.rallato.clientapp.vendor

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.rallato.clientapp.commonres.R
import app.util4.KeyboardUtils

class ValidateInputView : LinearLayout, View.OnFocusChangeListener, TextWatcher,
    PasteEditText.PasteCallback {

    /**
     * Joins the boxes in order and returns null as soon as any box is empty, so a code is reported
     * only when every box holds a character; e.g. "1","2","3" gives "123", while "1","","3" gives
     * null.
     */
    private fun getInputSmsCode(): String? {
        val result = StringBuilder()
        viewList.forEachIndexed { _, editText ->
            if (editText.text.toString().isEmpty()) {
                return null
            }
            result.append(editText.text.toString())
        }
        return result.toString()
    }

    /**
     * These three getters use the drawable set from XML or by the caller, and fall back to the
     * shared resource drawable when none was set.
     */
    private fun getTextErrorBg(): Drawable {
        return errorBg ?: resources.getDrawable(R.drawable.input_error_bg)
    }

    private fun getTextFocusBg(): Drawable {
        return focusBg ?: resources.getDrawable(R.drawable.input_focus_bg)
    }

    private fun getTextNomoalBg(): Drawable {
        return nomoalBg ?: resources.getDrawable(R.drawable.input_normal_bg)
    }

    private fun createInputViews() {
        // Views are removed before the count check, so a count of 0 leaves the layout empty.
        removeAllViews()
        if (inputCounts == 0) {
            // 不需要创建
            return
        }
        viewList.clear()
        // Width 0 with weight 1 makes every box take an equal share of the width left over after
        // the spacers.
        val layoutParam = LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        )
        layoutParam.weight = 1f
        // Spacer size: spaceSize wide and inputHeight tall. With 4 boxes, 3 spacers go between
        // them and none after the last.
        val divideParam = LayoutParams(spaceSize!!, inputHeight!!)
        for (i in 0 until inputCounts!!) {
            val viewItem = ValidateInputEditText(context)
            // IDs run 10, 11, 12 and so on; onFocusChange finds the focused box by matching these
            // IDs.
            viewItem.id = baseId + i
            viewItem.background = getTextNomoalBg()
            viewItem.setTextAppearance(
                context.applicationContext,
                R.style.font_38_222
            )
            viewItem.gravity = Gravity.CENTER
            // Each box holds at most one character, so typing into an empty box always inserts at
            // start 0 with count 1, which is the case onTextChanged acts on.
            viewItem.filters = arrayOf(maxLengthFilter)
            viewItem.onFocusChangeListener = this
            viewItem.addTextChangedListener(this)
            KeyboardUtils.prepareEditText(viewItem)
            viewItem.setOnPasteCallback(this)
            addView(viewItem, layoutParam)
            viewList.add(viewItem)
            if (i != inputCounts!! - 1) {
                addView(View(context), divideParam)
            }
        }
    }

    /**
     * Padding is applied only on the left and right; it needs horizontalPadding to be set first,
     * which readAttributes does.
     */
    private fun configureLayout() {
        orientation = HORIZONTAL
        setPadding(
            horizontalPadding!!,
            0,
            horizontalPadding!!,
            0
        )
    }

    /**
     * 聚焦第一个空的输入框
     */
    private fun focusFirstEmpty() {
        viewList.forEachIndexed { _, editText ->
            if (editText.text.isEmpty()) {
                editText.requestFocus()
                return
            }
        }
    }

    /**
     * Rules: an unfocused box that holds a character keeps the focus background, an unfocused
     * empty box gets the normal background, and the focused box gets the focus background.
     */
    private fun updateBackground(view: EditText, hasFocus: Boolean) {
        if (!hasFocus && view.text.isNotEmpty()) {
            view.background = getTextFocusBg()
            return
        }
        if (!hasFocus && view.text.isEmpty()) {
            view.background = getTextNomoalBg()
            return
        }
        if (hasFocus) {
            view.background = getTextFocusBg()
        }
    }

    /**
     * 控制文本输入个数
     */
    private val maxLengthFilter = InputFilter.LengthFilter(1)

    /**
     * 验证码输入框
     */
    private val viewList: MutableList<EditText> by lazy {
        mutableListOf<EditText>()
    }

    /**
     * 验证码输入完成的监听
     */
    var mCheckAllInputInterface: CheckAllInputListener? = null

    /**
     * 验证码控制view的id
     */
    val baseId = 10

    /**
     * 当前输入的位置
     */
    var currentPosition = 0

    /**
     * 输入框焦点是否变化的监听
     */
    var mInputEditTextChangeListener: InputEditTextChangeListener? =
        null

    //region 自定义属性区***************************************************************************************************************************************
    /**
     * 高亮背景
     */
    var focusBg: Drawable? = null

    /**
     * 错误背景
     */
    var errorBg: Drawable? = null

    /**
     * 正常背景
     */
    var nomoalBg: Drawable? = null

    /**
     * 边框间距
     */
    var spaceSize: Int? = null

    /**
     * 横向padding值
     */
    var horizontalPadding: Int? = null

    /**
     * 输入框高度值
     */
    var inputHeight: Int? = null

    /**
     * 输入框个数
     */
    var inputCounts: Int? = 0
    //endregion***************************************************************************************************************************************

    private class ValidateInputEditText(context: Context) : PasteEditText(context) {

        /**
         * The parent state is still saved, but null is returned, so the box's text is not restored
         * by the framework after a configuration change.
         */
        override fun onSaveInstanceState(): Parcelable? {
            super.onSaveInstanceState()
            return null
        }
    }

    /**
     * 粘贴
     */
    override fun onPaste(view: View?) {
        // An empty string makes pasteText read the system clipboard instead.
        pasteText("")
    }

    constructor(context: Context) : super(context)
    /**
     * Only the constructors that take attributes read them and build the boxes; the context-only
     * constructor leaves the view with no boxes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet) {
        val typedArrayStyle =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.ValidateInputView
            )
        // Sizes fall back to the common dimens when the attribute is absent. Drawables stay null
        // when absent, so the getters above use their defaults.
        inputCounts = typedArrayStyle.getInteger(
            R.styleable.ValidateInputView_input_count,
            0
        )
        focusBg = typedArrayStyle.getDrawable(R.styleable.ValidateInputView_focus_bg)
        nomoalBg = typedArrayStyle.getDrawable(R.styleable.ValidateInputView_nomoal_bg)
        errorBg = typedArrayStyle.getDrawable(R.styleable.ValidateInputView_error_bg)
        spaceSize =
            typedArrayStyle.getDimensionPixelSize(
                R.styleable.ValidateInputView_space_size,
                resources.getDimensionPixelSize(
                    R.dimen.common_30
                )
            )
        horizontalPadding =
            typedArrayStyle.getDimensionPixelSize(
                R.styleable.ValidateInputView_horizontal_padding,
                resources.getDimensionPixelSize(
                    R.dimen.common_60
                )
            )
        inputHeight =
            typedArrayStyle.getDimensionPixelSize(
                R.styleable.ValidateInputView_input_height,
                resources.getDimensionPixelSize(
                    R.dimen.common_75
                )
            )

        // The typed array is recycled before the layout is built, because every value has already
        // been copied into fields.
        typedArrayStyle.recycle()
        configureLayout()
        createInputViews()
    }

    /**
     * Runs for each focus change on any box: the matching box becomes currentPosition, gets its
     * background and has its cursor moved to the end; every other box is redrawn as unfocused.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        viewList.forEachIndexed { index, editText ->
            if (v != null && editText.id == v.id) {
                currentPosition = index
                updateBackground(editText, hasFocus)
                editText.setSelection(editText.text.length)
                mInputEditTextChangeListener?.onInputFocused(
                    editText
                )
            } else {
                updateBackground(editText, false)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Empty text is ignored, so clearing a box with setText("") neither moves focus nor
        // notifies the listener.
        if (s == null || s.isEmpty()) {
            return
        }
        refreshBackgrounds()
        focusFirstEmpty()
        mCheckAllInputInterface?.onCodeChanged(getInputSmsCode())
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only an insertion at the start of a box moves focus forward. It advances from
        // currentPosition, not from the box that changed, so it relies on onFocusChange having
        // kept currentPosition in step. Nothing moves past the last box.
        if (start != 0 || count < 1) {
            return
        }
        if (currentPosition == viewList.size - 1) {
            return
        }
        ++currentPosition
        viewList[currentPosition].requestFocus()
        updateBackground(
            viewList[currentPosition],
            true
        )
        updateBackground(
            viewList[currentPosition - 1],
            false
        )
    }

    /**
     * 可能是粘贴的时候会调用到这里
     */
    fun pasteText(pClipText: String) {
        // With text "1234" and 6 boxes, the loop runs indices 0 to 4: boxes 0 to 3 each get one
        // character, and it breaks at index 4. Text longer than the box count is cut off at the
        // last box. Each setText also fires the text listeners above.
        var clipText = pClipText
        val clipTextLength = clipText.length
        if (clipTextLength == 0) {
            val clipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = clipboardManager.primaryClip
            // Only the first clip item is used; an empty or missing clip gives "", which writes
            // nothing.
            clipText = clipData?.getItemAt(0)?.coerceToText(context)?.toString() ?: ""
        }
        clipText.length.apply {
            for (index in 0..this) {
                if (index < viewList.size && index < this) {
                    viewList[index].apply {
                        setText(clipText.substring(index, index + 1))
                        setSelection(this.text.length)
                    }
                }

                if (index == this) {
                    break
                }
            }
        }
    }

    /**
     * Every box is emptied. When backgrounds are reset, box 0 gets focus and the highlight, and
     * the others get the unfocused look.
     */
    fun clearInputs(isNeedRestBg: Boolean = true) {
        currentPosition = 0
        viewList.forEachIndexed { index, editText ->
            editText.setText("")
            if (isNeedRestBg) {
                if (index == currentPosition) {
                    updateBackground(editText, true)
                    editText.requestFocus()
                } else {
                    updateBackground(editText, false)
                }
            }

        }
    }

    /**
     * 更新背景
     */
    fun refreshBackgrounds() {
        // Redraws the box at currentPosition as focused and the others by their content, without
        // changing which view actually holds focus.
        viewList.forEachIndexed { index, editText ->
            if (index == currentPosition) {
                updateBackground(editText, true)
            } else {
                updateBackground(editText, false)
            }
        }
    }

    /**
     * Returns null only when no boxes were built.
     */
    fun getCurrentEditText(): EditText? {
        if (viewList.isNotEmpty()) {
            return viewList[currentPosition]
        }
        return null
    }

    fun setCheckAllInputListener(mCheckAllInputInterface: CheckAllInputListener) {
        this.mCheckAllInputInterface = mCheckAllInputInterface
    }

    fun setInputEditTextChangeListener(mInputEditTextChangeListener: InputEditTextChangeListener) {
        this.mInputEditTextChangeListener = mInputEditTextChangeListener
    }

    /**
     * Steps back one box, moves focus and highlight there and clears its character; from 3, box 2
     * is focused and emptied. Does nothing at box 0.
     */
    fun deleteLast() {
        if (currentPosition != 0) {
            --currentPosition
            viewList[currentPosition].requestFocus()
            updateBackground(
                viewList[currentPosition],
                true
            )
            updateBackground(
                viewList[currentPosition + 1],
                false
            )
            viewList[currentPosition].setText("")
        }
    }

    fun showError() {
        // clearInputs runs first because it resets backgrounds; the error drawable is then applied
        // over all boxes, including the refocused first one.
        clearInputs()
        viewList.forEach {
            it.background = getTextErrorBg()
        }
    }

    interface CheckAllInputListener {

        /**
         * Receives the full code, or null while any box is still empty.
         */
        fun onCodeChanged(smsCode: String?)
    }

    interface InputEditTextChangeListener {

        /**
         * Called with the box that gained focus, on each focus gain or loss of that box.
         */
        fun onInputFocused(editText: EditText)
    }
}
