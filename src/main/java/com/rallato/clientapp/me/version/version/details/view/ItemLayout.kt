/*
 * Builds one version-description card: a one-line bold title, HTML content, an image carousel when
 * the description has image URLs, and a "go now" link when it has a url. Children are created once
 * in init. onMeasure sums their heights top to bottom, onLayout places them with the same insets,
 * and onDraw paints a grey band behind the carousel with white below it. Clicking the link routes
 * to the url and sends an analytics event.
 */
package com.rallato.clientapp.me.version.version.details.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.version.bean.VersionDesc
import com.rallato.clientapp.me.version.version.details.DetailsFragment
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator

/**
 * Title, content and images are read from versionDesc only in init, while url is read again each
 * time the link is clicked.
 */
internal class ItemLayout(
    context: Context,
    private val versionDesc: VersionDesc,
) : CustomLayout(context) {

    private val titleView: AppCompatTextView
    private val contentView: AppCompatTextView
    /**
     * Null unless the description has image URLs; onMeasure, onLayout and onDraw all branch on it.
     */
    private var bannerView: Banner<String, BannerHolderBeanAdapter>? = null
    /**
     * Null unless url is non-empty; when null, the title gets the full inner width.
     */
    private var arrowView: TextView? = null

    val data: VersionDesc
        get() = versionDesc

    companion object {
        /**
         * Lives in the companion, so the layout is passed in explicitly. The router runs first,
         * then the event is tracked and the click is reported to the autotrack helper.
         */
        private fun onArrowClick(context: Context, layout: ItemLayout, view: View) {
            QZDRouterSchemeParser.match2(context, layout.versionDesc.url, null)

            val detailEvent = SC_EVENT_00079()
            detailEvent.track_sign = "ageneral.b4111.click.SC_EVENT_00079"
            detailEvent.moduleName = "立即前往"
            detailEvent.pageTitle = "APP更新说明页"
            detailEvent.buttonName = "立即前往"
            detailEvent.requirement_id = "475"
            detailEvent.pageName = DetailsFragment::class.java.name
            SensorsTracker.track(detailEvent, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    init {
        titleView = AppCompatTextView(context).apply {
            text = versionDesc.title
            setTextColor(Color.parseColor("#292A2D"))
            setTextSizePx(this@apply, dpToPxFloat(30))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            // Bold comes from the paint's fake-bold flag. With one line and end ellipsis, long
            // titles are cut off with an ellipsis.
            paint.isFakeBoldText = true
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            addView(this)
        }

        contentView = AppCompatTextView(context).apply {
            // content is parsed as HTML, so markup in it becomes styled text instead of showing
            // literally.
            text = Html.fromHtml(versionDesc.content)
            setTextSizePx(this@apply, dpToPxFloat(24))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            setTextColor(Color.parseColor("#63656A"))
            addView(this)
        }

        // isNullOrEmpty covers both a null and an empty list, so neither one creates a banner. The
        // elvis below only satisfies nullability.
        if (versionDesc.imgUrls.isNullOrEmpty().not()) {
            bannerView = createBanner().apply {
                setDatas(
                    (versionDesc.imgUrls ?: listOf()).map { it.url }
                        .toMutableList()
                        .let(::ArrayList),
                )
                this@ItemLayout.addView(this)
            }
        }

        if (versionDesc.url.isNullOrEmpty().not()) {
            arrowView = createArrowView().apply {
                setOnClickListener { onArrowClick(context, this@ItemLayout, it) }
                addView(this)
            }
        }

        // A ViewGroup skips onDraw by default; without this line the backgrounds in onDraw would
        // never be painted.
        setWillNotDraw(false)
    }

    private fun createBanner() = Banner<String, BannerHolderBeanAdapter>(context).apply {
        // MarginLayoutParams is required because onMeasure uses measureChildWithMargins, which
        // casts the child's params to that type.
        layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(834),
        ).also {
            it.leftMargin = dpToPx(6)
            it.rightMargin = dpToPx(6)
        }
        setAdapter(BannerHolderBeanAdapter())
        setIndicator(RectangleIndicator(context))
        setIntercept(false)
        setBannerRound2(dpToPxFloat(4))
        setIndicatorSelectedColor(Color.parseColor("#FFECC6"))
        setIndicatorNormalColor(Color.parseColor("#FFFFFF"))
        setIndicatorMargins(
            IndicatorConfig.Margins().apply {
                bottomMargin = dpToPx(24)
            },
        )
        isAutoLoop(false)
        setIndicatorSpace(dpToPx(6))
        setIndicatorWidth(dpToPx(10), dpToPx(24))
        setIndicatorHeight(dpToPx(6))
    }

    private fun createArrowView() = AppCompatTextView(context).apply {
        text = "立即前往"
        setTextColor(Color.parseColor("#3981F4"))

        // setCompoundDrawables uses the drawable's bounds as given, so the 30dp square bounds must
        // be set before it is attached.
        resources.getDrawable(R.drawable.icon_arrow_right).also {
            it.setBounds(0, 0, dpToPx(30), dpToPx(30))
            it.setTint(Color.parseColor("#3981F4"))
            setCompoundDrawables(null, null, it, null)
        }

        compoundDrawablePadding = dpToPx(2)
        setTextSizePx(this@apply, dpToPxFloat(28))
        visibility = if (versionDesc.url.isNullOrEmpty().not()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    /**
     * Reused on every draw so onDraw allocates nothing. left stays 0 because only top, right and
     * bottom are assigned.
     */
    private val bgRect = Rect()
    private val bgPaint = Paint().also {
        it.isAntiAlias = true
        it.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val banner = bannerView ?: run {
            canvas.drawColor(Color.WHITE)
            return
        }
        // Grey background behind the banner area, white below it
        bgRect.top = 0
        bgRect.right = measuredWidth
        // Example: if the banner measures 800px and 32dp is 64px, grey covers 0 to 864px and white
        // covers 864px to the bottom.
        bgRect.bottom = banner.measuredHeight + dpToPx(32)
        bgPaint.color = Color.parseColor("#F5F7FA")
        canvas.drawRect(bgRect, bgPaint)
        bgRect.top = bgRect.bottom
        bgRect.bottom = measuredHeight
        bgPaint.color = Color.WHITE
        canvas.drawRect(bgRect, bgPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // With a banner, the title row starts 32dp plus the banner height down; without one it
        // starts at 0.
        var currentY = bannerView?.let {
            layoutCenterHorizontal(it, dpToPx(16))
            dpToPx(32) + it.measuredHeight
        } ?: 0
        // This gap matches the 28dp that onMeasure reserves for title spacing.
        currentY += dpToPx(28)
        layoutWithDirection(titleView, dpToPx(32), currentY)
        arrowView?.let {
            val arrowLeft = measuredWidth - it.measuredWidth - dpToPx(32)
            // Centers the arrow on the title row: a 40px title and a 30px arrow put the arrow 5px
            // below the title's top.
            val arrowTop = currentY + (titleView.measuredHeight - it.measuredHeight) / 2
            layoutWithDirection(it, arrowLeft, arrowTop)
        }

        currentY += titleView.measuredHeight + dpToPx(21)
        layoutWithDirection(contentView, dpToPx(32), currentY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val cw = getMeasureSize(widthMeasureSpec)
        var ch = 0

        bannerView?.let {
            // Measured with 12dp of width counted as already used, on top of the banner's own 6dp
            // margins.
            measureChildWithMargins(it, widthMeasureSpec, dpToPx(12), heightMeasureSpec, 0)
            ch += dpToPx(32) + it.measuredHeight
        }

        arrowView?.let {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
            // The width leaves out 32dp on each side and the arrow's width, so a long title
            // ellipsizes before it reaches the link.
            measureChild(titleView, makeUnspecifiedSpec(cw - dpToPx(64) - it.measuredWidth), heightMeasureSpec)
        } ?: run {
            measureChild(titleView, makeUnspecifiedSpec(cw - dpToPx(64)), heightMeasureSpec)
        }

        ch += titleView.measuredHeight + dpToPx(28)
        measureChild(contentView, makeUnspecifiedSpec(cw - dpToPx(64)), heightMeasureSpec)
        // The 48dp is space below the content. The height is the sum of these pieces, whatever
        // size heightMeasureSpec gives.
        ch += contentView.measuredHeight + dpToPx(48)

        setMeasuredDimension(cw, ch)
    }
}
