/*
 * A full-size overlay that shows either a loading animation or a network-error hint with a retry
 * button. showLoading and showError go through setState, which ignores repeats and otherwise
 * switches child visibility. onLayout then places only the children of the current state. The view
 * is clickable, so taps on it are consumed instead of reaching content underneath.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.loading.LoadingImageView

class HolderMeCalendarStateView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomLayout(
    context,
    attr,
    defStyleAttr
) {

    /**
     * Starts in Loading. The init block applies this state to the children's visibility before the
     * first layout.
     */
    private var state = LoadState.Loading
    private val loadingView = LoadingImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        delayTime = 500
    }.also {
        addView(it)
    }

    /**
     * Despite its name, this value sizes nothing. It is the top offset of the error hint in the
     * ERROR state.
     */
    private val loadingSize = dpToPx(78)

    private val hintTextView: AppCompatTextView = AppCompatTextView(context).apply {
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextSizePx(dpToPxFloat(28))
        setTextColor(Color.parseColor("#768AA5"))
        text = "网络不畅，请稍后重试"
    }.also { addView(it) }
    private val errorMarginTop = dpToPx(44)
    /**
     * Public so the host can attach the retry click handler.
     */
    val errorReloadBtn: AppCompatTextView =
        AppCompatTextView(context).apply {
            this.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSizePx(dpToPxFloat(28))
            setBoldText()
            setTextColor(Color.WHITE)
            text = "重试"
            setPaddingSymmetric(
                dpToPx(52),
                dpToPx(22)
            )
            background = solidRoundRect(Color.parseColor("#427AFF"), dpToPxFloat(12))
        }.also {
            addView(it)
        }

    private fun setState(loadState: LoadState) {
        // An unchanged state returns early, so repeated calls leave visibility alone.
        if (state == loadState) {
            return
        }
        state = loadState
        // Switching children between VISIBLE and GONE requests a new layout, so onLayout runs
        // again with the new state.
        updateStateViews()
    }

    private fun updateStateViews() {
        // A local copy shadows the field, so all three visibility decisions read one value.
        val state = state
        val loading = state == LoadState.Loading
        val error = state == LoadState.ERROR
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        hintTextView.visibility = if (error) View.VISIBLE else View.GONE
        errorReloadBtn.visibility = if (error) View.VISIBLE else View.GONE
    }

    init {
        updateStateViews()
        isClickable = true
    }

    /**
     * Only the current state's children are positioned. In ERROR, the hint is centred horizontally
     * with its top at loadingSize, and the button sits errorMarginTop below the hint's bottom. For
     * a 40px hint, the button top is loadingSize + 40 + errorMarginTop.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
       when (state) {
            LoadState.Loading -> {
                loadingView.layoutCenter()
            }
            LoadState.ERROR -> {
                hintTextView.layoutCenterHorizontal(loadingSize)
                errorReloadBtn.layoutCenterHorizontal(hintTextView.bottom + errorMarginTop)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // NOSONAR
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // measureChildren skips GONE children, so only the current state's views get measured.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    enum class LoadState {
        Loading, ERROR
    }

    fun showError() {
        setState(LoadState.ERROR)
    }

    fun showLoading() {
        setState(LoadState.Loading)
    }
}
