/*
 * Shows the available video tracks as a vertical stack of centered text rows for landscape mode,
 * one row per TrackInfo. Assigning trackInfo rebuilds every row, and each row's color is fixed
 * from curIndex when it is created, so curIndex must be set before the list for the right row to
 * start highlighted. Tapping a different row moves the highlight and reports that track's index
 * through selectedCallback. onLayout centers the whole stack vertically.
 */
package com.rallato.clientapp.shortvideo.ui.landscape

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.forEach

import com.aliyun.player.nativeclass.TrackInfo
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizeDp
import com.rallato.clientapp.video.R

import ktx.toDensityText

/**
 * @Description  横屏清晰度控件
 */
class LandscapeDensityView(context: Context) : CustomLayout(context) {
    private val selectedColor = ContextCompat.getColor(context, R.color.common_427AFF)

    private val unselectedColor = Color.WHITE

    /**
     * The selected track. It is compared with TrackInfo.index when rows are built and clicked, and
     * it is also used as a child position when a click clears the old highlight.
     */
    var curIndex: Int = 0

    var selectedCallback: ((Int) -> Unit)? = null

    var trackInfo: List<TrackInfo> = listOf()
        set(value) {
            // Old rows are dropped first, so assigning the list again never duplicates rows.
            removeAllViews()
            for (track in value) {
                addTrackItem(track)
            }
            // The list is stored only after its rows have been built.
            field = value
        }

    private fun addTrackItem(trackInfo: TrackInfo) {
        val isSelected = trackInfo.index == curIndex
        AppCompatTextView(context).apply {
            // The track is kept on the row so the click handler can read its index back.
            tag = trackInfo
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            includeFontPadding = false
            setPadding(0, dpToPx(50), 0, dpToPx(50))
            setTextSizeDp(dpToPxFloat(32))
            gravity = Gravity.CENTER
            setTextColor(if (isSelected) selectedColor else unselectedColor)
            text = trackInfo.toDensityText()
            setOnClickListener {
                val info = it.tag as? TrackInfo
                // Tapping the row that is already current does nothing and fires no callback.
                if (info?.index == curIndex) {
                    return@setOnClickListener
                }

                // The old row is found by child position, so it is only found when row order
                // matches track indices starting at 0.
                val curView = getChildAt(curIndex) as? AppCompatTextView
                curView?.setTextColor(unselectedColor)
                (this as? AppCompatTextView)?.setTextColor(selectedColor)

                // A tag that is not a TrackInfo reports index 0.
                selectedCallback?.invoke(info?.index ?: 0)
            }
            addView(this)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Total height uses the first row's height times the row count, so all rows are taken to
        // be equal. For example, 3 rows of 100px in a 1000px view give 300px, so the rows start at
        // 350, 450 and 550.
        val totalHeight = if (childCount == 0) 0 else getChildAt(0).measuredHeight * childCount
        var childTop = (measuredHeight - totalHeight) / 2
        forEach {
            it.layoutWithDirection(0, childTop)
            childTop += it.measuredHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The children receive this view's own specs unchanged.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
