/*
 * Stacks the map, a back button, a hotspot image, the nanhaiImage and a company-count label in one
 * custom layout, and places each child by hand. showPreRegion toggles the back button and
 * nanhaiImage, clears any label and requests layout. showCompanyCountLabel moves a point from
 * mapView's coordinates into this layout's, picks a label position that stays inside the measured
 * size, and shows the label. onLayout reads the children's visibility and the stored label
 * offsets, so callers set those first and layout follows. The map is centered, and the children
 * added after it draw above it.
 */
package com.rallato.clientapp.home.map.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.recommend.mapregion.MapRegion
import com.rallato.clientapp.vendor.utils.setTextSizePx

class HomeMapRegionView @JvmOverloads constructor(
    mContext: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) :
    CustomLayout(mContext, attr, def) {

    /**
     * Back button offsets from the layout's top-left. backBtnGap is the vertical space between the
     * button's bottom and the hotspot image while the button shows.
     */
    private val backBtnTop = dpToPx(27)
    private val backBtnLeft = dpToPx(32)
    private val backBtnGap = dpToPx(32)
    /**
     * Starts GONE, and showPreRegion shows it only for a non-blank previous region name. The arrow
     * drawable gets explicit bounds because setCompoundDrawables draws nothing for a drawable
     * without bounds.
     */
    val backBtn = AppCompatTextView(context).apply {
        layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCompoundDrawables(
            ContextCompat.getDrawable(context, R.mipmap.common_back_arrow_black)?.apply {
                val size = dpToPx(18)
                setBounds(0, 0, size, size)
            }, null, null, null
        )
        compoundDrawablePadding = 2
        setPadding(
            dpToPx(6), dpToPx(6), dpToPx(12), dpToPx(6)
        )
        background = strokeFilledRoundRect(Color.parseColor("#D6DDEA"), dpToPx(1), Color.WHITE, dpToPxFloat(8))
        setTextSizePx(dpToPxFloat(20))
        setTextColor(Color.parseColor("#5F667D"))
        visibility = GONE
    }

    /**
     * Hotspot top used while the back button is hidden. Otherwise the top follows the button's
     * bottom plus backBtnGap.
     */
    private val hotspotTopWithoutBack = dpToPx(21)
    private val hotspotLeft = dpToPx(50)
    private val hotspotImage = AppCompatImageView(context).apply {
        layoutParams =
            ViewGroup.LayoutParams(dpToPx(56), dpToPx(164))
        setImageResource(R.drawable.map_region_hotspot)
    }

    val mapView = HomeMapView(context).apply {
        layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val nanhaiTop = dpToPx(64)
    private val nanhaiLeft = dpToPx(38)
    private val nanhaiImage = AppCompatImageView(context).apply {
        layoutParams =
            ViewGroup.LayoutParams(dpToPx(78), dpToPx(109))
        setImageResource(R.drawable.map_nansha_island)
        visibility = GONE
    }

    /**
     * Label position in this layout's coordinates. showCompanyCountLabel writes it and onLayout
     * reads it.
     */
    private var companyLabelTop = 0
    private var companyLabelLeft = 0
    private val companyCountLabel = MapRegionCompanyCountLabelView(context).apply {
        visibility = GONE
    }

    /**
     * Add order is draw order, so the button, images and label all draw over mapView.
     */
    init {
        addView(mapView)
        addView(backBtn)
        addView(hotspotImage)
        addView(nanhaiImage)
        addView(companyCountLabel)
    }

    /**
     * Used only to derive textHalfHeight, the vertical offset between the tapped point and the
     * label's edge.
     */
    private val textPaint = Paint().apply {
        style = Paint.Style.FILL
        textSize = resources.getDimenSize(R.dimen.common_18)
    }
    private val textHalfHeight = textPaint.fontMetrics.run {
        (descent - ascent) / 2
    }

    /**
     * backBtn is laid out before the hotspot because the hotspot's top depends on the button's new
     * bottom. nanhaiImage alone is passed with both direction flags set.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (backBtn.visibility == VISIBLE) {
            backBtn.layoutWithDirection(
                backBtnLeft, backBtnTop
            )
            hotspotImage.layoutWithDirection(
                hotspotLeft, backBtn.bottom + backBtnGap
            )
        } else {
            hotspotImage.layoutWithDirection(
                hotspotLeft, hotspotTopWithoutBack
            )
        }
        if (nanhaiImage.visibility == VISIBLE) {
            nanhaiImage.layoutWithDirection(nanhaiLeft, nanhaiTop, isRightToLeft = true, isBottomToTop = true)
        }
        if (companyCountLabel.visibility == VISIBLE) {
            companyCountLabel.layoutWithDirection(
                companyLabelLeft, companyLabelTop
            )
        }
        mapView.layoutCenter()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    fun hideCompanyCountLabel() {
        companyCountLabel.visibility = GONE
        // Clipping was turned off only so the label's shadow could draw outside its bounds.
        clipChildren = true
    }

    /**
     * A blank preName hides the back button, although its text is still set. Any label is cleared.
     * Layout is requested because the back button's visibility moves the hotspot image.
     */
    @SuppressLint("SetTextI18n")
    fun showPreRegion(preName: String, showNanHai: Boolean) {
        val noPreRegion = preName.isBlank()
        nanhaiImage.visibility = if (showNanHai) VISIBLE else GONE
        backBtn.text = "返回$preName"
        backBtn.visibility = if (noPreRegion) {
            GONE
        } else {
            VISIBLE
        }
        hideCompanyCountLabel()
        requestLayout()
    }

    /**
     * location is in mapView's coordinates, and adding mapView.left/top converts it into this
     * layout's. The method reads measuredWidth and measuredHeight, so it only gives sensible
     * positions after this layout has been measured.
     */
    fun showCompanyCountLabel(region: MapRegion, companyCount: Long, location: PointF) {
        val labelRect = companyCountLabel.updateText(region.name, companyCount)
        // The label's left edge goes at the point if the label fits to the right; otherwise its
        // right edge goes at the point. Example: width 1000, mapView.left 100, x 700, label 300
        // wide gives 700+300+100 = 1100 > 1000, so left = 800 - 300 = 500.
        companyLabelLeft = labelRect.width().let {
            if (location.x + it + mapView.left <= measuredWidth) {
                Math.ceil((location.x + mapView.left).toDouble()).toFloat()
            } else {
                location.x + mapView.left.toFloat() - it
            }
        }.toInt()
        // The label sits textHalfHeight below the point if it fits; otherwise its bottom sits
        // textHalfHeight above the point. Example: height 800, top 0, y 650, half-height 10, label
        // 120 gives 660+120 > 800, so top = 650 - 10 - 120 = 520.
        companyLabelTop = (location.y + mapView.top + textHalfHeight).let {
            if (it + labelRect.height() <= measuredHeight) {
                Math.ceil((location.y + mapView.top + textHalfHeight).toDouble()).toFloat()
            } else {
                location.y + mapView.top - textHalfHeight - labelRect.height()
            }
        }.toInt()
        // 此时会绘制背景阴影
        clipChildren = false

        // A change from GONE to VISIBLE already requests layout, so the explicit request is only
        // needed when the label is already showing and just moves.
        if (companyCountLabel.visibility == VISIBLE) {
            // 相同的region，经过layout后必须重置layout
            requestLayout()
        }
        companyCountLabel.visibility = VISIBLE
    }
}
