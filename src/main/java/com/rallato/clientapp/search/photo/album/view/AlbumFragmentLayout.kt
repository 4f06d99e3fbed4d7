/*
 * Lays out the album screen by hand: a back icon and centred title pushed down by the top
 * system-bar inset, a divider, and then the content area below it. The content area holds the
 * RecyclerView, optionally preceded by a hint row with a clear action on a white strip, or covered
 * by a StateView for the empty or loading state. Two pieces of state, showHint and stateView,
 * drive both onMeasure and onLayout. showEmptyState and showLoadingState create the overlay lazily
 * and switch the hint off, and hideStateView removes the overlay and sets the hint. The
 * window-insets listener feeds backIvMarginTop, whose setter requests a new layout pass.
 */
package com.rallato.clientapp.search.photo.album.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSize

class AlbumFragmentLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    val backIv: AppCompatImageView

    val titleTv: AppCompatTextView

    private val divider: View

    private val recyclerBackground: View

    private val clearPadding: Int

    private val hintGap: Int

    /**
     * Turns the hint text, the clear action and their white strip on or off together, then
     * requests layout because onMeasure and onLayout both branch on this flag. Assigning the value
     * it already holds returns early and requests nothing.
     */
    var showHint: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            val hintVisibility = if (value) View.VISIBLE else View.GONE
            hintTv.visibility = hintVisibility
            clearTv.visibility = hintVisibility
            recyclerBackground.visibility = hintVisibility
            requestLayout()
        }

    private val hintTv: AppCompatTextView

    val clearTv: AppCompatTextView

    val rv: RecyclerView

    /**
     * Null while no empty or loading overlay is shown. When created it is added after every other
     * child, so it is drawn on top of the RecyclerView it overlaps.
     */
    private var stateView: StateView? = null

    /**
     * Holds the top system-bar inset from the listener set up in init. It shifts the whole header
     * down and shrinks the height left for the content, so the setter requests layout, but only
     * when the value actually changes.
     */
    private var backIvMarginTop = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            requestLayout()
        }


    private fun createStateView(): StateView {
        return StateView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Sets the hint flag before removing the overlay so the history row comes back in the same
     * pass. The parent check makes the call a no-op when no state view exists.
     */
    fun hideStateView(showHint: Boolean) {
        this.showHint = showHint
        if (stateView?.parent != null) {
            removeView(stateView)
        }
        stateView = null
    }


    /**
     * Reuses an existing overlay if there is one, switching it from spinner to empty artwork, and
     * hides the hint row so the two never stack.
     */
    fun showEmptyState() {
        if (stateView == null) {
            val stateView = createStateView()
            addView(stateView)
            this.stateView = stateView
        }
        stateView?.hideProgress()
        showHint = false
    }

    /**
     * Same lazy creation as showEmptyState, but switches the overlay to its spinner.
     */
    fun showLoadingState() {
        if (stateView == null) {
            val stateView = createStateView()
            addView(stateView)
            this.stateView = stateView
        }
        stateView?.showProgress()
        showHint = false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        backIv.layoutWithDirection(0, backIvMarginTop)
        // Tops the title so its centre matches the back icon's centre. For example, with the icon
        // at top 60 and 88 tall and the title 50 tall, the title's top is 60 + (88 - 50) / 2 = 79.
        val centerV = backIv.top + (backIv.measuredHeight - titleTv.measuredHeight) / 2
        layoutCenterHorizontal(titleTv, centerV)
        divider.layoutWithDirection(0, backIv.bottom)
        // The overlay starts right under the divider, at the same y as the list, and covers it.
        stateView?.layoutWithDirection(0, divider.bottom)
        //布局识图历史记录部分
        if (showHint) {
            recyclerBackground.layoutWithDirection(0, divider.bottom)
            hintTv.layoutWithDirection(
                clearPadding, divider.bottom + hintGap
            )
            // Takes hintTv's top so the hint and the clear action sit on one row.
            clearTv.layoutWithDirection(
                0, hintTv.top, isRightToLeft = true
            )
            // The list begins under the white strip, whose height is the hint text plus hintGap
            // above and below it.
            rv.layoutWithDirection(0, recyclerBackground.bottom)
        } else rv.layoutWithDirection(0, divider.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(backIv, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(divider, widthMeasureSpec, heightMeasureSpec)
        // Height left for the content. For example, with a 2000 spec, a 60 inset, an 88 icon and a
        // 1 divider, remain is 1851.
        var remain = heightMeasureSpec.getMeasureSize() - backIvMarginTop - backIv.measuredHeight - divider.measuredHeight
        // Measured before the hint strip is subtracted. The show*State methods switch the hint off
        // whenever they create the overlay.
        stateView?.let { measureChild(it, widthMeasureSpec, remain.makeExactSpec()) }
        if (showHint) {
            measureChild(hintTv, widthMeasureSpec, heightMeasureSpec)
            measureChild(clearTv, widthMeasureSpec, heightMeasureSpec)
            // Subtracts the whole strip: with a hint of 32 and a gap of 24 that is 32 + 48 = 80,
            // so 1851 becomes 1771.
            remain -= hintTv.measuredHeight + 2 * hintGap
            measureChild(
                recyclerBackground,
                widthMeasureSpec,
                (hintTv.measuredHeight + 2 * hintGap).makeExactSpec()
            )
        }
        measureChild(rv, widthMeasureSpec, remain.makeExactSpec())
    }

    init {
        this.backIv = AppCompatImageView(context).apply {
            // A 92 by 88 dp box with 24/22 dp padding, so the touch area is larger than the drawn
            // icon.
            layoutParams = ViewGroup.LayoutParams(92.dpToPx(), 88.dpToPx())
            setPadding(24.dpToPx(), 22.dpToPx(), 24.dpToPx(), 22.dpToPx())
            setImageResource(R.drawable.ic_album_back)
            addView(this)
        }
        titleTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(36.dpToPxFloat())
            setBoldText()
            setTextColor(Color.parseColor("#292A2D"))
            addView(this)
        }
        divider = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1.dpToPx())
            setBackgroundColor(Color.parseColor("#EFF2F6"))
            addView(this)
        }
        // Its MATCH_PARENT params are overridden by the exact strip height that onMeasure passes
        // in.
        this.recyclerBackground = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.WHITE)
            addView(this)
        }
        // clearPadding serves both as hintTv's horizontal offset and as clearTv's left and right
        // padding.
        this.clearPadding = 32.dpToPx()
        this.hintGap = 24.dpToPx()
        hintTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(24.dpToPxFloat())
            setBoldText()
            text = "通过点击图片查看搜索结果"
            setTextColor(Color.parseColor("#63656A"))
            addView(this)
        }
        clearTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(24.dpToPxFloat())
            setBoldText()
            setPadding(clearPadding, 0, clearPadding, 0)
            text = "清空"
            setTextColor(Color.parseColor("#3981F4"))
            addView(this)
        }
        this.rv = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            clipToPadding = false
            // Inside apply, this is the RecyclerView, which is itself a ViewGroup with its own
            // addView, so the receiver must be named explicitly. The other children need no label
            // because plain views have no addView.
            this@AlbumFragmentLayout.addView(this)
        }

        // Being clickable makes this layout consume touches instead of letting them fall through
        // to views beneath it.
        isClickable = true
        setBackgroundColor(Color.WHITE)

        // Only the top inset of the system bars is kept, and the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            backIvMarginTop = top
            insets
        }
    }
}
