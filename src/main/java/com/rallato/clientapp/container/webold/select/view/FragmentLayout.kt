/*
 * Hosts the filter panel as a white content area at the top of a full-size overlay whose remainder
 * is dimmed, and switches between the filter list, a loading spinner and a tappable message.
 * onMeasure caps the scroll view at a fraction of the height and stores the result in
 * contentHeight. onDraw, the status views and onTouch all rely on contentHeight to split the
 * content from the dimmed region. Setting list builds a fresh FilterLayout and scrolls to the
 * first group that holds a selection.
 */
package com.rallato.clientapp.container.webold.select.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.webold.select.MoreFilter

@SuppressLint("ClickableViewAccessibility")
class FragmentLayout(context: Context) : CustomLayout(context) {
    /**
     * Nested scrolling is off, so the scroll view does not pass its scrolling on to ancestors.
     */
    private val scrollView = NestedScrollView(context).apply {
        isNestedScrollingEnabled = false
    }
    private lateinit var filterLayout: FilterLayout
    private val heightRatio = 0.8f

    private var messageView: AppCompatTextView? = null

    private var loadingView: View? = null

    /**
     * Height in pixels of the top content area. It is recomputed on every measure pass and falls
     * back to 200dp when the content measures empty.
     */
    private var contentHeight: Int = 0
    private val paint: Paint
    /**
     * Set on ACTION_DOWN only when the touch starts below the content, so a drag from the content
     * down into the dimmed area does not dismiss.
     */
    private var pendingDismiss = false
    var onDismissRegionListener: (() -> Unit)? = null

    /**
     * Handed to each new FilterLayout when list is set, so it must be assigned before list.
     */
    var onItemClick: FilterView.OnCloseListener? = null

    // A tap that starts and ends below the content area dismisses
    private fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pendingDismiss = event.y > contentHeight
            }
            MotionEvent.ACTION_UP -> {
                if (pendingDismiss && event.y > contentHeight) {
                    onDismissRegionListener?.invoke()
                }
                pendingDismiss = false
            }
            MotionEvent.ACTION_CANCEL -> pendingDismiss = false
        }
        // Returning true consumes the gesture, so ACTION_UP reaches this listener after
        // ACTION_DOWN.
        return true
    }

    var list: List<MoreFilter> = emptyList()
        set(value) {
            field = value
            showFilters(value)
        }

    private fun showFilters(list: List<MoreFilter>) {
        scrollView.removeAllViews()
        filterLayout = FilterLayout(context)
        filterLayout.onItemClick = onItemClick
        filterLayout.list = list
        scrollView.addView(filterLayout)

        // Scroll to the first group that has a selected item
        val selectedPosition = list.indexOfFirst {
            it.infos?.find { info -> info.isSelect } != null
        }
        // Index 0 already sits at the top, and -1 means nothing is selected, so only later groups
        // scroll. While a layout is pending, itemPosition is not yet filled, so the scroll waits
        // for the next layout change, and the listener removes itself so it runs once.
        if (selectedPosition > 0) {
            if (isLaidOut && !isLayoutRequested) {
                scrollView.scrollTo(0, filterLayout.itemPosition?.get(selectedPosition) ?: 0)
            } else {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        scrollView.scrollTo(0, filterLayout.itemPosition?.get(selectedPosition) ?: 0)
                    }
                })
            }
        }
    }

    init {
        setBackgroundColor(Color.WHITE)
        addView(scrollView)
        setWillNotDraw(false)
        // Being clickable, together with the touch listener, makes this view take taps in the
        // dimmed region that no child covers.
        isClickable = true
        setOnTouchListener(this::onTouch)
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    /**
     * Paints the white content area and the translucent dim below it before the children draw on
     * top.
     */
    override fun onDraw(canvas: Canvas) {
        paint.color = Color.WHITE
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), contentHeight.toFloat(), paint)
        paint.color = Color.parseColor("#99000000")
        canvas.drawRect(0f, contentHeight.toFloat(), measuredWidth.toFloat(), measuredHeight.toFloat(), paint)
        paint.color = Color.parseColor("#F9F9FA")
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        scrollView.layoutWithDirection(0, 0)
        messageView?.run { layoutWithDirection(0, 0) }
        loadingView?.run { layoutWithDirection(0, 0) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        val height = getMeasureSize(heightMeasureSpec)

        // The content takes at most heightRatio of the height
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Example: in a view 2000 pixels tall the cap is 1600. A scroll view that wants 2400 is
        // remeasured at exactly 1600, and one that wants 900 keeps 900.
        var scrollHeight = (height * heightRatio).toInt()
        if (scrollView.measuredHeight > scrollHeight) {
            measureChildren(widthMeasureSpec, makeExactSpec(scrollHeight))
        } else {
            scrollHeight = scrollView.measuredHeight
        }
        contentHeight = scrollHeight
        if (contentHeight <= 0) {
            contentHeight = dpToPx(200)
        }

        // Status views get the height of the content area, so they cover the filters and leave the
        // dimmed region visible.
        messageView?.run {
            measureChild(
                this,
                widthMeasureSpec,
                makeExactSpec(contentHeight)
            )
        }
        loadingView?.run {
            measureChild(
                this,
                widthMeasureSpec,
                makeExactSpec(contentHeight)
            )
        }

        setMeasuredDimension(width, height)
    }

    /**
     * Removes whichever status view is present, which reveals the filter list again.
     */
    fun clearStatusViews() {
        messageView?.run { this@FragmentLayout.removeView(this) }
        loadingView?.run { this@FragmentLayout.removeView(this) }
        messageView = null
        loadingView = null
        invalidate()
    }

    fun showEmpty(click: OnClickListener) {
        showMessage("无数据，点击刷新", click)
    }

    /**
     * Removes any spinner first, so the two status views are never on screen together.
     */
    fun showMessage(msg: String = "数据获取失败，点击重试", click: OnClickListener) {
        loadingView?.run { this@FragmentLayout.removeView(this) }
        loadingView = null
        val view = messageView ?: AppCompatTextView(context).apply {
            text = msg
            background = solidCornersRect(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            setTextColor(Color.RED)
            addView(this)
            setOnClickListener(click)
        }
        messageView = view

    }

    fun showLoading() {
        messageView?.run { this@FragmentLayout.removeView(this) }
        messageView = null

        // Reuses a spinner that is already shown; otherwise it builds a centred 36dp spinner in a
        // white panel and adds it.
        val view = loadingView ?: FrameLayout(context).apply {
            background = solidCornersRect(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(ProgressBar(context).apply {
                tag = "loading"
                indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.enterprise_loaddding_a)
                    ?.apply {
                        setBounds(0, 0, dpToPx(36), dpToPx(36))
                    }
                layoutParams = FrameLayout.LayoutParams(dpToPx(36), dpToPx(36))
                    .apply {
                        gravity = Gravity.CENTER
                    }
            })
            this@FragmentLayout.addView(this)
        }
        loadingView = view
    }
}
