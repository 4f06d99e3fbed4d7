/*
 * Shows one of four status panels for a company search: a loading indicator, a no-result message,
 * a load-failure message with a retry button, or an input-error text. The private state field
 * drives two things: which children setState makes visible, and which children onLayout positions.
 * Callers therefore switch panels only through the show and set methods, and each of them also
 * makes this view visible. The retry button invokes the replaceable reload lambda. The white
 * background and clickable flag let this view take the touches aimed at its area.
 */
package com.rallato.clientapp.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSize as setTextSizeExt
import com.rallato.clientapp.widget.loading.LoadingImageView

@SuppressLint("SetTextI18n")
class CompanyAssociateBottomStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {
    /**
     * Empty by default, so tapping retry does nothing until a caller assigns a handler. The lambda
     * is read at click time, so a later reassignment takes effect without rebuilding the button.
     */
    var reload = {}

    /**
     * Top offset of the loading indicator, used only in the LOADING branch of onLayout.
     */
    private val loadingTop = dpToPx(80)
    private val loadingView: LoadingImageView = LoadingImageView(context).apply {
        val size = dpToPx(72)
        layoutParams = ViewGroup.LayoutParams(size, size)
    }.also { addView(it) }

    /**
     * Top offset shared by the no-result text and the load-failure text.
     */
    private val noFoundTop = dpToPx(60)
    private val noFoundTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(Color.parseColor("#FFA8B0BC"))
        setTextSizeExt(dpToPxFloat(28))
        text = "未找到相关企业，试试换个关键词"
    }.also { addView(it) }

    private val loadFailTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(Color.parseColor("#FFA8B0BC"))
        setTextSizeExt(dpToPxFloat(28))
        text = "加载失败，点击重试刷新"
    }.also { addView(it) }

    /**
     * Vertical space between the bottom of the failure text and the top of the retry button.
     */
    private val loadFailGap = dpToPx(40)
    private val reloadBtn = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(240), dpToPx(72))
        val themeColor = Color.parseColor("#FF3981F4")
        setTextColor(themeColor)
        setTextSizeExt(dpToPxFloat(28))
        text = "重试"
        gravity = Gravity.CENTER
        background = strokeRoundRect(themeColor, dpToPx(2), dpToPxFloat(8))
        setOnClickListener { reload() }
    }.also { addView(it) }

    /**
     * Passed as the first argument of layoutWithDirection for inputErrorTv, with inputErrorTop as
     * the second.
     */
    private val inputErrorGap = dpToPx(8)
    private val inputErrorTop = dpToPx(32)
    /**
     * Has no initial text. setInputError supplies the text before switching to this panel.
     */
    private val inputErrorTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(Color.parseColor("#EF524D"))
        setTextSizeExt(dpToPxFloat(28))
    }.also { addView(it) }

    /**
     * Changed only through setState. onLayout reads it to decide which children get positioned.
     */
    private var state = State.LOADING


    /**
     * Updates the field and every child's visibility in one place, so only the current panel is
     * shown. LOADING shows loadingView, NO_FOUND shows noFoundTv, LOAD_FAIL shows loadFailTv and
     * reloadBtn, and INPUT_ERROR shows inputErrorTv. Setting isVisible on the view itself shows it
     * again if it had been hidden.
     */
    private fun setState(state: State) {
        this.state = state
        loadingView.isVisible = (state == State.LOADING)
        noFoundTv.isVisible = (state == State.NO_FOUND)
        loadFailTv.isVisible = state == State.LOAD_FAIL
        reloadBtn.isVisible = state == State.LOAD_FAIL
        inputErrorTv.isVisible = state == State.INPUT_ERROR

        isVisible = true
    }

    init {
        isClickable = true
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Positions only the children of the current state and leaves hidden ones where they were.
     * LOAD_FAIL reuses noFoundTop for its message.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        when (state) {
            State.LOADING -> loadingView
                .layoutCenterHorizontal(loadingTop)
            State.NO_FOUND -> noFoundTv.layoutCenterHorizontal(noFoundTop)
            State.LOAD_FAIL -> {
                loadFailTv.layoutCenterHorizontal(noFoundTop)
                // For example, with loadFailTv.bottom at 150 and loadFailGap at 30, the button's
                // top lands at 180.
                reloadBtn.layoutCenterHorizontal(loadFailTv.bottom + loadFailGap)
            }
            State.INPUT_ERROR -> {
                inputErrorTv.layoutWithDirection(inputErrorGap, inputErrorTop)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // measureChildren skips GONE children, and isVisible = false makes a child GONE. As a
        // result, only the panel that setState made visible is measured.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    fun showLoadFail() {
        setState(State.LOAD_FAIL)
    }

    /**
     * The text is set before the state switch, so the panel first appears with its message already
     * in place.
     */
    fun setInputError(text: String) {
        inputErrorTv.text = text
        setState(State.INPUT_ERROR)
    }

    fun showLoading() {
        setState(State.LOADING)
    }

    fun showNoFound() {
        isVisible = true

        setState(State.NO_FOUND)
    }

    private enum class State {
        LOADING, NO_FOUND, LOAD_FAIL, INPUT_ERROR
    }
}
