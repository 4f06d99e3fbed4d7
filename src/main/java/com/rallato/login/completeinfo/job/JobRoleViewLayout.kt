/*
 * Shows a full-screen translucent backdrop with a white rounded sheet pinned to its bottom edge,
 * holding a close icon, a title and a vertical content list that outside code fills through
 * contentLayout. setSheetRatio fades the backdrop and slides the sheet up by the same fraction.
 * showLoading, showError and hideOverlay attach or detach a lazily built spinner or tap-to-retry
 * message and record which one is up in state. onMeasure and onLayout both branch on that state,
 * so overlays should change only through those three methods, not by writing state directly.
 */
package com.rallato.login.completeinfo.job

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.loading.LoadingImageView
import com.rallato.newlogin.R

class JobRoleViewLayout(context: Context) : CustomLayout(context) {

    companion object {
        private fun createLoadingView(context: Context) = LoadingImageView(context)

        /**
         * Takes the layout only to reuse its dp conversion for the text size; the tap handler is
         * attached later by showError.
         */
        private fun createErrorView(context: Context, layout: JobRoleViewLayout) =
            AppCompatTextView(context).apply {
                text = "数据请求失败，点击重试"
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#EF524D"))
                setTextSizePx(layout.dpToPxFloat(32))
            }
    }

    /**
     * Built on first use and then reused, so each show adds and removes the same single instance.
     */
    private val loadingView by lazy { createLoadingView(context) }
    private val errorView by lazy { createErrorView(context, this) }

    private val sheetLayout: ConstraintLayout
    val contentLayout: LinearLayout
    val closedView: ImageView
    /**
     * Starts at 0, so the sheet sits entirely below the bottom edge until setSheetRatio is called.
     */
    private var sheetRatio = 0f
    /**
     * 0 means no overlay, 1 means the loading view is attached and 2 means the error view is
     * attached.
     */
    var state: Int = 0

    init {
        val contentParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val closed: ImageView
        val content: LinearLayout
        sheetLayout = ConstraintLayout(context).also {
            it.layoutParams = contentParams
            val radius = dpToPxFloat(32)
            it.background = solidCornersRect(Color.WHITE, radius, radius)

            closed = AppCompatImageView(context).also { imageView ->
                imageView.layoutParams = ConstraintLayout.LayoutParams(dpToPx(32), dpToPx(32)).apply {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    setMargins(0, dpToPx(32), dpToPx(32), 0)
                }
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_close)?.apply {
                    setTint(Color.parseColor("#292A2D"))
                    setBounds(0, dpToPx(32), 0, dpToPx(32))
                })
            }
            it.addView(closed)

            val title = AppCompatTextView(context).also { textView ->
                textView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    setMargins(0, dpToPx(28), 0, dpToPx(28))
                }
                // A generated id is required so the content list's topToBottom rule can point at
                // the title.
                textView.id = View.generateViewId()
                textView.text = "担任职位"
                textView.setTextColor(Color.parseColor("#292A2D"))
                textView.setTextSizePx(dpToPxFloat(32))
                textView.paint.isFakeBoldText = true
            }

            content = LinearLayout(context).also { linearLayout ->
                linearLayout.orientation = LinearLayout.VERTICAL
                linearLayout.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topToBottom = title.id
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    setMargins(0, dpToPx(28), 0, 0)
                }
            }

            it.addView(title)
            it.addView(content)

            it.setOnClickListener {
                // 拦截点击事件
            }
        }
        closedView = closed
        contentLayout = content
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        background = solidCornersRect(Color.parseColor("#cc000000"))
        addView(sheetLayout)
    }

    /**
     * The one ratio drives both the fade and the slide: 0.5 gives half opacity and shows the top
     * half of the sheet, and requestLayout makes onLayout recompute the offset.
     */
    fun setSheetRatio(ratio: Float) {
        alpha = ratio
        sheetRatio = ratio
        requestLayout()
    }

    /**
     * The parent check keeps the view from being added twice, since addView throws for a child
     * that already has a parent; state becomes 1 only when the view is actually attached.
     */
    fun showLoading() {
        if (state == 2) {
            removeView(errorView)
        }
        if (loadingView.parent == null){
            addView(loadingView)
            state = 1
        }
    }

    /**
     * Removes whichever overlay state says is attached, then resets to 0 so measure and layout
     * handle the sheet alone.
     */
    fun hideOverlay() {
        if (state == 1) {
            removeView(loadingView)
        }
        if (state == 2) {
            removeView(errorView)
        }
        state = 0
    }

    /**
     * The retry action is bound only when the error view is attached, so calling again while it is
     * already shown keeps the first action.
     */
    fun showError(action: () -> Unit) {
        if (state == 1) {
            removeView(loadingView)
        }
        if (errorView.parent == null){
            addView(errorView)
            errorView.setOnClickListener { action() }
            state = 2
        }
    }

    /**
     * Ratios of 1 or more show the whole sheet; for example a 1000 px sheet at ratio 0.3 gets
     * height 300, so its top is 300 px above the bottom edge.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val height = if (sheetRatio >= 1) {
            sheetLayout.measuredHeight
        } else {
            (sheetLayout.measuredHeight * sheetRatio).toInt()
        }
        sheetLayout.layoutWithDirection(0, measuredHeight - height)

        when (state) {
            1 -> {
                // Centers the spinner within the sheet: with measuredHeight 2000, sheet 1000 and
                // spinner 100, top is 2000 - 550 = 1450, so the spinner spans 1450 to 1550 around
                // the sheet's middle at 1500.
                val top = measuredHeight - (sheetLayout.measuredHeight + loadingView.measuredHeight) / 2
                val left = (measuredWidth - loadingView.measuredWidth) / 2
                loadingView.layoutWithDirection(left, top)
            }
            2 -> {
                // Pins the error view to the bottom edge; at its fixed height it covers the sheet
                // except the top 96 dp, where the title and close icon stay visible.
                val top = measuredHeight - errorView.measuredHeight
                val left = (measuredWidth - errorView.measuredWidth) / 2
                errorView.layoutWithDirection(left, top)
            }
        }
    }

    /**
     * With an overlay up, the sheet is forced to exactly 736 dp so the overlay has a stable area
     * regardless of the list's content; otherwise the sheet measures against the parent specs as
     * usual.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (state) {
            1 ->{
                sheetLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dpToPx(736), MeasureSpec.EXACTLY))
                loadingView.measure(widthMeasureSpec, heightMeasureSpec)
            }
            2 -> {
                sheetLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dpToPx(736), MeasureSpec.EXACTLY))
                // 736 - 96 = 640 dp, matching the part of the sheet below its top strip.
                errorView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dpToPx(736)- dpToPx(96), MeasureSpec.EXACTLY))
            }
            else -> measureChild(sheetLayout, widthMeasureSpec, heightMeasureSpec)
        }

        // The layout always takes the full sizes offered by the incoming specs, whatever its
        // children measure.
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), heightMeasureSpec.getMeasureSize())
    }
}
