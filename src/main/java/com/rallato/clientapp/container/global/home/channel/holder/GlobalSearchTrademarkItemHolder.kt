/*
 * Binds one trademark search result row from a GlobalSearchTrademarkBean. The row shows a rounded
 * logo, a title with a drawn status tag, an optional state label, a registration line split by a
 * drawn divider, and prefixed date and applicant lines. initView caches the six views, update
 * rebuilds every text, and a click on the row hands appDetailUrl to QZDRouterSchemeParser. The
 * nested Drawables are drawn through ImageSpans placed on single '*' placeholder characters, and
 * they read the holder's dimens, divider paint and shared rectBuffer.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.util4.DateUtils
import app.util4.ImageLoader
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTrademarkBean
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * @Description 商标列表 ItemHolder
 */
class GlobalSearchTrademarkItemHolder(viewGroup: ViewGroup, layoutId: Int) :
    BaseViewHolder<GlobalSearchTrademarkBean>(viewGroup, layoutId) {
    private val cornerRadius = viewGroup.resources.getDimension(R.dimen.common_20)
    private val smallRadius = viewGroup.resources.getDimension(R.dimen.common_12)

    /**
     * tagSpacing is the width of the empty gap before the title tag; tagHeight is used as the
     * width of each divider drawable's bounds.
     */
    private val tagSpacing = viewGroup.resources.getDimensionPixelOffset(R.dimen.common_8)
    private val tagHeight = viewGroup.resources.getDimensionPixelOffset(R.dimen.common_42)
    private val dividerPaint = Paint().apply {
        color = Color.parseColor("#DBDFE4")
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val dividerWidth = viewGroup.resources.getDimensionPixelOffset(R.dimen.common_2)
    private val dividerHeight = viewGroup.resources.getDimensionPixelOffset(R.dimen.common_22)
    private val dividerLeft = viewGroup.resources.getDimensionPixelOffset(R.dimen.common_20)
    /**
     * Scratch rectangle that every RoundedTextDrawable of this holder reuses in draw, so drawing
     * allocates no RectF.
     */
    private val rectBuffer = RectF()

    /**
     * These are lateinit, so update must not run before initView has assigned them, or it throws.
     */
    private lateinit var mLogoIv: ImageView
    private lateinit var mTitleTv: TextView
    private lateinit var tvLabel: TextView
    private lateinit var tvType: TextView
    private lateinit var tvData: TextView
    private lateinit var tvPerson: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // A null bean or URL becomes an empty string, so the parser always gets a non-null
            // scheme.
            QZDRouterSchemeParser.match2(rootView.context, mData?.appDetailUrl.orEmpty(), null)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mLogoIv = rootView.findViewById(R.id.logo_iv)
        mTitleTv = rootView.findViewById(R.id.title_tv)
        tvLabel = rootView.findViewById(R.id.tv_label)
        tvType = rootView.findViewById(R.id.tv_type)
        tvData = rootView.findViewById(R.id.tv_data)
        tvPerson = rootView.findViewById(R.id.tv_person)
    }

    override fun update(data: GlobalSearchTrademarkBean, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // A null or empty URL falls back to the bundled default logo; both paths use the same
        // common_12 corner dimen.
        if (data.image_url.isNullOrEmpty()) {
            ImageLoader.loadResourceWithDimenCorner(
                mContext,
                R.drawable.icon_patent_default_logo,
                mLogoIv,
                R.dimen.common_12
            )
        } else {
            ImageLoader.loadImageWithDimenCorner(mContext, data.image_url, mLogoIv, R.dimen.common_12)
        }

        // Each '*' is appended and then covered by an ImageSpan on its last character. For
        // example, title "Abc" becomes "Abc**" with the spacer at 3..4 and the tag at 4..5. With
        // no labelStyle, only the plain title is shown.
        mTitleTv.text = SpannedString(SpannableStringBuilder().apply {
            append(data.comTitle)
            data.labelStyle()?.let {
                append("*")
                setSpan(
                    ImageSpan(SpacerDrawable(tagSpacing)),
                    length - 1,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // labelStyle's first value is the tag background and its second is the tag text
                // color, as passed to RoundedTextDrawable.
                append("*")
                setSpan(
                    ImageSpan(
                        RoundedTextDrawable(
                            mTitleTv,
                            data.global_statusflag_name.orEmpty(),
                            it.second,
                            it.first
                        )
                    ),
                    length - 1,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        })

        // first is the label text, second.first the background color and second.second the text
        // color; a null result hides the label.
        data.stateStyle()?.apply {
            tvLabel.isVisible = true
            tvLabel.setTextColor(second.second)
            tvLabel.text = first
            tvLabel.background = solidCornersRect(
                second.first,
                0f, cornerRadius, smallRadius, 0f
            )
        } ?: run {
            tvLabel.isGone = true
        }

        tvType.text = SpannedString(SpannableStringBuilder().apply {
            append(data.reg_num.orEmpty())
            // The divider is added only when the number and the class name are both non-empty.
            // Registration "123" with type "X" gives "123*X" with the divider drawn on '*'. An
            // empty number gives just "X", and a null or empty type gives only the number.
            data.nice_type_name?.let {
                it.takeIf { it.isNotEmpty() }?.let { typeStr ->
                    if (length > 0) {
                        append("*")
                        setSpan(
                            ImageSpan(DividerDrawable(tvType)),
                            length - 1,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    append(typeStr)
                }
            }
        })

        tvData.text = SpannedString(SpannableStringBuilder().apply {
            // Arguments are evaluated left to right, so start is read before the append and end
            // after it. On the empty builder this gives span 0..5 over the five-character prefix,
            // and INCLUSIVE_EXCLUSIVE keeps the date appended next outside the color.
            setSpan(
                ForegroundColorSpan(Color.parseColor("#A8B0BC")),
                length,
                append("申请日期：").length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(DateUtils.formatTimeString(data.app_date, "yyyy-MM-dd"))
        })

        tvPerson.text = SpannedString(SpannableStringBuilder().apply {
            // Same pattern as the date line: only the prefix is covered by this color span, and
            // applyPersonSpan follows it.
            setSpan(
                ForegroundColorSpan(Color.parseColor("#A8B0BC")),
                length,
                append("申请人：").length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(data.applyPersonSpan)
        })
    }

    /** 在 TextView 后面画一条竖线 */
    private inner class DividerDrawable(textView: TextView) : Drawable() {
        /**
         * The bar is centred vertically in a box as tall as the TextView's font line (bottom minus
         * top). For example, a height of 30 and dividerHeight 22 give top 4 and bottom 26.
         */
        private val height: Float
        private val top: Float
        private val bottom: Float

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getOpacity(): Int {
            return PixelFormat.TRANSPARENT
        }

        init {
            // 获取文本的默认高度
            val metrics = textView.paint.fontMetrics
            height = metrics.bottom - metrics.top
            // 计算矩形的位置
            top = (height - dividerHeight) / 2
            bottom = top + dividerHeight
            //设置绘制区域
            setBounds(0, 0, tagHeight, height.toInt())
        }

        /**
         * Only the bar at dividerLeft is painted; the rest of the bounds stays empty.
         */
        override fun draw(canvas: Canvas) {
            canvas.drawRect(
                dividerLeft.toFloat(),
                top,
                dividerLeft + dividerWidth.toFloat(),
                bottom,
                dividerPaint
            )
        }
    }

    /** 占位 */
    private class SpacerDrawable(size: Int) : Drawable() {
        override fun draw(canvas: Canvas) {}
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getOpacity(): Int {
            return PixelFormat.TRANSPARENT
        }

        init {
            // Nothing is drawn; the bounds width alone reserves horizontal space in the text.
            setBounds(0, 0, size, 10)
        }
    }

    /**
     * 绘制 TextView 的背景边距和圆角
     */
    private inner class RoundedTextDrawable(
        textView: TextView,
        text: String,
        textColor: Int,
        bgColor: Int
    ) :
        Drawable() {
        /**
         * textPadding is added on each side of the tag text, and bgInset is the height of the
         * background box.
         */
        private val textPadding =
            rootView().resources.getDimension(R.dimen.common_8)

        private val bgInset = rootView().resources.getDimension(R.dimen.common_32)
        private val bgRadius = rootView().resources.getDimension(R.dimen.common_6)

        private val textColor: Int
        private val bgColor: Int

        private val text: String
        private val textPaint: Paint

        // 文本框的宽
        private val boxWidth: Float

        // 区域的位置
        private val textTop: Float
        private val boxBottom: Float

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getOpacity(): Int {
            return PixelFormat.TRANSPARENT
        }

        /**
         * One paint serves both passes: first the rounded box in bgColor, then the text in
         * textColor. Reversing the order would paint the box over the text.
         */
        override fun draw(canvas: Canvas) {
            // 绘制背景
            textPaint.color = bgColor
            // 绘制区域
            rectBuffer.set(0f, textTop, boxWidth, boxBottom)
            canvas.drawRoundRect(rectBuffer, bgRadius, bgRadius, textPaint)

            textPaint.color = textColor
            val textMetrics = textPaint.fontMetrics
            val baseLineY = textMetrics.descent - textMetrics.ascent
            // The text starts textPadding in from the box's left edge and is shifted down by
            // textTop, like the box.
            canvas.drawText(text, textPadding, baseLineY + textTop, textPaint)
        }

        init {
            this.text = text
            this.textColor = textColor
            this.bgColor = bgColor

            // 准备好绘制使用的画笔
            textPaint = Paint()
            textPaint.isAntiAlias = true
            textPaint.style = Paint.Style.FILL
            textPaint.textSize = rootView().resources.getDimension(R.dimen.common_20)

            // 以 TextView 的区域设置
            val metrics = textView.paint.fontMetrics
            val height = metrics.bottom - metrics.top
            // 获取文本的宽度
            textPaint.getTextBounds(text, 0, text.length, bounds)

            // 区域的大小
            boxWidth = bounds.width().toFloat() + textPadding * 2
            textTop = (height - bgInset) / 2
            boxBottom = textTop + bgInset
            // ImageSpan sizes the placeholder from these bounds, so the tag takes the box's width
            // and the title's font line height.
            setBounds(0, 0, boxWidth.toInt(), height.toInt())
        }
    }
}
