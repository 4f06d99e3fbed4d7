/*
 * Base layout that can cover a content area with either an error panel or a loading panel.
 * Subclasses lay out their own content in layoutContent and may redefine the area through
 * updateContentRect. Each state view is measured to the full width and the contentRect height,
 * then placed at contentRect.top. showError and showLoading each replace the other panel, and
 * clearStateViews removes both.
 */
package com.rallato.clientapp.container.global.home.channel.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R

abstract class StateLayout(context: Context) : CustomLayout(context) {

    private var errorView: AppCompatTextView? = null
    private var loadingView: View? = null

    protected val contentRect = Rect()

    /**
     * Final so that subclasses cannot skip placing the state views. They are laid out after the
     * content and sit at x 0.
     */
    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        layoutContent(changed, left, top, right, bottom)

        errorView?.layoutWithDirection(0, contentRect.top)
        loadingView?.layoutWithDirection(0, contentRect.top)

    }

    abstract fun layoutContent(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        updateContentRect(widthMeasureSpec, heightMeasureSpec)
        // The state panels get exactly the content area's height, whatever the incoming height
        // spec says.
        val forceHeightMode = contentRect.height().makeExactSpec()

        errorView?.let { measureChild(it, widthMeasureSpec, forceHeightMode) }
        loadingView?.let { measureChild(it, widthMeasureSpec, forceHeightMode) }

        setMeasuredDimension(
            widthMeasureSpec.getMeasureSize(),
            heightMeasureSpec.getMeasureSize()
        )

    }

    /**
     * The default reads measuredWidth and measuredHeight before setMeasuredDimension runs, so it
     * uses the previous pass's size, which is zero on the first pass.
     */
    protected open fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        contentRect.left = 0
        contentRect.top = 0
        contentRect.right = measuredWidth
        contentRect.bottom = measuredHeight
    }

    /**
     * Nulling the fields makes the next showError or showLoading build a new view.
     */
    open fun clearStateViews() {
        errorView?.let { removeView(it) }
        loadingView?.let { removeView(it) }
        errorView = null
        loadingView = null
    }

    open fun showError(click: View.OnClickListener) {
        loadingView?.let { removeView(it) }
        loadingView = null
        // An existing error view is kept as it is, so a listener passed in a later call is not
        // attached.
        errorView = errorView ?: AppCompatTextView(context).apply {
            text = "数据获取失败，点击重试"
            background = solidCornersRect(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER
            setTextColor(Color.RED)
            // The text view has no addView, so this call adds it to the StateLayout.
            addView(this)
            setOnClickListener(click)
        }
    }

    open fun showLoading() {
        errorView?.let { removeView(it) }
        errorView = null
        loadingView = loadingView ?: FrameLayout(context).apply {
            background = solidCornersRect(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A 36dp spinner centred in the white panel. Inside this apply, addView resolves to
            // the enclosing FrameLayout.
            ProgressBar(context).apply {
                tag = "loading"
                indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.enterprise_loaddding_a)?.apply {
                    setBounds(0, 0, 36.dpToPx(), 36.dpToPx())
                }
                layoutParams = FrameLayout.LayoutParams(
                    36.dpToPx(),
                    36.dpToPx(),
                ).apply { gravity = Gravity.CENTER }
                addView(this)
            }
            // Qualified because plain addView here would add the panel to itself as a FrameLayout.
            this@StateLayout.addView(this)
        }
    }
}
