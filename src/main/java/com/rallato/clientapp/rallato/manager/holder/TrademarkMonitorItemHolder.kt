/*
 * Binds one row of a trademark monitoring list from a TrademarkVo. update builds three styled
 * lines. The type line has a coloured status label, an optional vertical divider drawn by
 * HighlightDrawable, and the type name. The date line and the applicant line each start with a
 * grey label. Divider sizes and paint are resolved once per holder and shared by every divider
 * drawable it creates. A click on the row posts a tagged ActionItem with mData to the holder's
 * SimpleViewModel.
 */
package com.rallato.clientapp.rallato.manager.holder

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.patent.search.PatentSearchFilters
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

import app.listitem2.ActionItem
import app.listitem2.holderViewModel

import app.util4.DateUtils
import app.util4.ImageLoader

class TrademarkMonitorItemHolder(viewGroup: ViewGroup, layoutId: Int) : BaseViewHolder<TrademarkInQueryBean.TrademarkVo>(viewGroup, layoutId) {

    private lateinit var mLogoIv: ImageView
    private lateinit var mTitleTv: TextView
    private lateinit var tvType: TextView
    private lateinit var tvData: TextView
    private lateinit var tvPerson: TextView

    /**
     * Read once when the holder is built and used only by HighlightDrawable: bar width, bar
     * height, bar x offset and total drawable width.
     */
    private val spanSpacing: Int = viewGroup.resources.getDimensionPixelOffset(R.dimen.common_2)
    private val spanHeight: Int = viewGroup.resources.getDimensionPixelOffset(R.dimen.common_22)
    private val spanLeft: Int = viewGroup.resources.getDimensionPixelOffset(R.dimen.common_20)
    private val spanWidth: Int = viewGroup.resources.getDimensionPixelOffset(R.dimen.common_42)

    /**
     * One paint per holder, reused by each divider this holder draws.
     */
    private val bgPaint: Paint = Paint().apply {
        color = Color.parseColor("#DBDFE4")
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    override fun initListener(view: View) {
        super.initListener(view)

        view.setOnClickListener {
            holderViewModel(this, SimpleViewModel::class.java).actionLiveData().value = ActionItem("TrademarkMonitorItemHolder_Item_Click", mData)
        }
    }


    override fun initView(view: View) {
        super.initView(view)
        mLogoIv = view.findViewById(R.id.logo_iv)
        // Fake bold is set once at view creation and stays through every rebind.
        mTitleTv = view.findViewById<TextView>(R.id.title_tv).apply {
            paint.isFakeBoldText = true
        }
        tvType = view.findViewById(R.id.tv_type)
        tvData = view.findViewById(R.id.tv_data)
        tvPerson = view.findViewById(R.id.tv_person)

    }

    override fun update(data: TrademarkInQueryBean.TrademarkVo, payloads: MutableList<Any>) {
        super.update(data, payloads)

        data.let {
            if (it.image_url.isNullOrEmpty()) {
                ImageLoader.loadResourceWithDimenCorner(mContext, R.drawable.icon_patent_default_logo, mLogoIv, R.dimen.common_12)
            } else {
                ImageLoader.loadImageWithDimenCorner(mContext, it.image_url, mLogoIv, R.dimen.common_12)
            }

            val builder = SpannableStringBuilder()
            builder.let {b->
                val color = ForegroundColorSpan(Color.parseColor("#3981F4"))
                // start is captured before the append, so the colour span covers only the status
                // label.
                var start = b.length
                b.append(PatentSearchFilters.statusLabel(data.statusflag))
                b.setSpan(color, start, b.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                // When nice_type_name is null, nothing follows the status. When it is empty, it is
                // appended without a divider. When it is non-empty, the "*" placeholder is
                // replaced on screen by the drawable.
                it.nice_type_name?.run {
                    // 状态与类型之间插入一条分隔竖线
                    if (isNotEmpty()) {
                        // A new drawable is made on each bind and measured from tvType's current
                        // paint.
                        val imageSpan = ImageSpan(HighlightDrawable(tvType))
                        val startLength: Int = b.length
                        b.append("*")
                        b.setSpan(imageSpan, startLength, b.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    b.append(this)
                }
            }

            // Copies the builder into an immutable spanned text before assigning it.
            tvType.text = SpannedString(builder)

            mTitleTv.text = data.comTitle

            val builder2 = SpannableStringBuilder()
            builder2.let {b ->
                val color = ForegroundColorSpan(Color.parseColor("#A8B0BC"))
                var start = b.length
                b.append("申请日期：")
                b.setSpan(color, start, b.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                val timeFormat = "yyyy-MM-dd"
                b.append(DateUtils.formatTimeString(data.app_date, timeFormat))
            }
            tvData.text = SpannedString(builder2)

            val builder5 = SpannableStringBuilder()
            builder5.let {b ->
                val color = ForegroundColorSpan(Color.parseColor("#A8B0BC"))
                var start = b.length
                b.append("申请人：")
                b.setSpan(color, start, b.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                // Appended after the span range, so the applicant value keeps the default text
                // colour.
                b.append(data.personDes)
            }
            tvPerson.text = SpannedString(builder5)
        }
    }

    companion object

    /**
     * Inner so it can read the holder's dimensions and paint. Its bounds span spanWidth by the
     * full text height, but it paints only a bar spanSpacing wide at spanLeft, centred vertically.
     * For example, with a text height of 40 px and spanHeight of 22 px, rectTop = 9 and rectBottom
     * = 31.
     */
    private inner class HighlightDrawable(textView: TextView) : Drawable() {

        private val textHeight: Float
        private val rectTop: Float
        private val rectBottom: Float

        init {
            textView.let {
                val fontMetrics = it.paint.fontMetrics
                textHeight = fontMetrics.bottom - fontMetrics.top
            }
            rectTop = (textHeight - spanHeight) / 2
            rectBottom = rectTop + spanHeight
            setBounds(0, 0, spanWidth, textHeight.toInt())
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRect(spanLeft.toFloat(), rectTop, (spanLeft + spanSpacing).toFloat(), rectBottom, bgPaint)
        }

        /**
         * Alpha and colour filters are ignored. The bar always draws with bgPaint as set up.
         */
        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        /**
         * Reported as translucent because most of the bounds are left unpainted.
         */
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

    }


}
