/*
 * Renders one company card of fixed 125dp height with a logo, a corner badge icon that toggles a
 * hint bubble, a single-line title, a row of labels and a selection mark. Every child except the
 * labels is created once as a field and added in declaration order. bind() refills those views
 * from a FirstCompanySimpleModel and rebuilds the label views on each call. onMeasure sizes the
 * visible children, and onLayout then places them relative to the logo and title, reading the
 * visibilities and label list that bind() last set.
 */
package com.rallato.recommend.company.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.newlogin.R
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel

class UserCompanyItem @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {
    /**
     * 公司logo 加载配置
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.mipmap.common_company_default_logo)
        .error(R.mipmap.common_company_default_logo)
        .fallback(R.mipmap.common_company_default_logo)
        .transform(CenterInside(), RoundedCorners(resources.getDimensionPixelSize(R.dimen.common_12)))
        .diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * 无logo时按公司名生成的头像
     */
    private val portrait by lazy { TextAvatarRenderer(context, 8.dpF) }
    /**
     * 卡片高度
     */
    private val itemHeight = 125.dp

    /**
     * 公司logo
     */
    private val companyLogoView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(85.dp, 85.dp)
        background = strokeFilledRoundRect(
            strokeColor = Color.parseColor("#EDEDED"),
            strokeWidth = 1.dp,
            fillColor = Color.parseColor("#F8F9FA"),
            radius = 8.dpF
        )
        // The 1dp padding keeps the image inside the 1dp stroke drawn by the background.
        setPadding(1.dp, 1.dp, 1.dp, 1.dp)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setImageResource(R.mipmap.icon_config_new_company)
        this@UserCompanyItem.addView(this)
    }
    /**
     * Measured from the logo's top-left corner, these offsets make the 36dp badge straddle the
     * logo's lower-right corner: the logo spans 32–117dp across and 20–105dp down, while the badge
     * spans 91–127dp and 77–113dp.
     */
    private val logoOffsetX = 59.dp
    private val logoOffsetY = 57.dp

    /**
     * 左下角标签 图标
     */
    private val labelIconView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(36.dp, 36.dp)
        visibility = View.GONE
        // Tapping the badge shows or hides the bubble; bind() always hides it again.
        setOnClickListener {
            hintView.visibility = if (hintView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        this@UserCompanyItem.addView(this)
    }

    /**
     * 左下角标签 图标 气泡
     */
    private val hintGap = 7.dp
    private val hintView = CompanyHintView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-2, -2)
        visibility = View.GONE
        this@UserCompanyItem.addView(this)
    }

    /**
     * 标题
     */
    private val titleView = AppCompatTextView(context).apply {
        text = "测试公司测试公司测试公司测试公司测试公司测试公司测试公司"
        setTextSizePx(32.dpF)
        setTextColor(Color.parseColor("#0A0A17"))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        layoutParams = ViewGroup.MarginLayoutParams(-1, -2).apply {
            marginEnd = 32.dp
            marginStart = 135.dp
        }
        this@UserCompanyItem.addView(this)
    }

    /**
     * 标签
     */
    private val labelSpacing = 16.dp
    /**
     * Tracks the label views that bind() adds, so the next bind can remove exactly those from the
     * layout.
     */
    private val labelViews = mutableListOf<View>()

    /**
     * 选择标识
     */
    private val selectIconView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(40.dp, 40.dp)
        setImageResource(R.drawable.icon_item_select_on)
        visibility = View.GONE
        this@UserCompanyItem.addView(this)
    }

    init {
        setBackgroundColor(Color.WHITE)
    }

    fun bind(data: FirstCompanySimpleModel, isSelect: Boolean) {
        /**
         * 标题
         */
        if (data.isConfigNewCompany) {
            titleView.setTextColor(Color.parseColor("#292A2D"))
        } else {
            titleView.setTextColor(Color.parseColor("#0A0A17"))
        }
        titleView.text = data.mTitleName


        /**
         * 公司图标
         */
        companyLogoView.let {
            // Cancels any pending Glide load on this reused view, so an older request cannot later
            // replace the image set below.
            Glide.with(it).clear(it)
            when {
                data.isConfigNewCompany -> it.setImageResource(R.mipmap.icon_config_new_company)
                // The config-new-company check wins first; an empty logo URL then falls back to an
                // avatar bitmap drawn from the title text.
                data.companyLogo.isEmpty() -> it.setImageBitmap(portrait.createAvatarBitmap(data.mTitleName.toString()))
                else -> Glide.with(it).load(data.companyLogo).apply(requestOptions).into(it)
            }
        }


        /**
         * 标签图标
         */
        val labelInfos = data.labelInfos
        val companyIconLabelBean = labelInfos?.companyIconLabelBean
        // Resets the bubble so one opened for the previously bound data starts closed.
        hintView.visibility = View.GONE
        companyIconLabelBean.let {
            if (it == null) {
                labelIconView.visibility = View.GONE
            } else {
                labelIconView.setImageResource(it.labelResId)
                hintView.text = it.labelName
                hintView.bringToFront()
                labelIconView.visibility = View.VISIBLE
            }
        }

        /**
         * 标签
         */
        labelViews.forEach {
            // Old labels must be removed before new ones are created, or label views would pile up
            // across binds.
            removeView(it)
        }
        labelViews.clear()
        labelInfos?.companyLabelList?.forEach { label ->
            val labelView = CompanyLabelView(context).apply {
                layoutParams = ViewGroup.LayoutParams(-2, -2)
                setLabel(label)
                this@UserCompanyItem.addView(this)
            }
            labelViews.add(labelView)
        }

        /**
         * z轴顺序
         */
        if (labelIconView.visibility == View.VISIBLE) {
            // The label views just added sit on top of the z-order, so the bubble is raised again
            // to stay above them; the earlier raise ran before they existed.
            hintView.bringToFront()
        }



        /**
         * 是否选中
         */
        selectIconView.visibility = if (isSelect) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        /**
         * 公司logo
         */
        companyLogoView.layout(32.dp, 20.dp)
        /**
         * 左下角标签 图标
         */
        if (labelIconView.visibility == View.VISIBLE) {
            labelIconView.layout(companyLogoView.left + logoOffsetX,companyLogoView.top + logoOffsetY)
        }

        if (hintView.visibility == View.VISIBLE) {
            // The bubble is centred above the badge with a 7dp gap; a 36dp badge and a 60dp bubble
            // give left = badge.left - 12dp.
            val top = labelIconView.top - hintView.measuredHeight - hintGap
            val left = labelIconView.left + (labelIconView.measuredWidth - hintView.measuredWidth) / 2
            hintView.layout(left,top)
        }


        /**
         * 标题
         */
        val titlePaddingStart = 18.dp
        val start = companyLogoView.right + titlePaddingStart
        // With no labels the title is centred vertically in the card; otherwise it aligns with the
        // logo's top and the labels go below it.
        if (labelViews.isEmpty()) {
            val top = (measuredHeight - titleView.measuredHeight) / 2
            titleView.layout(start, top)
        } else {
            titleView.layout(start, companyLogoView.top)
        }

        /**
         * 标签
         */
        var offset = titleView.left
        val bottom = titleView.bottom
        // Labels form one row under the title, starting at its left edge; each one advances by its
        // measured width plus 16dp, and no wrapping is done.
        labelViews.forEach {
            it.layout(offset, bottom)
            offset += it.measuredWidth + labelSpacing
        }

        /**
         * 选择图标
         */
        val paddingEnd = 32.dp
        // Centred vertically within the fixed 125dp card height, not the measured height.
        selectIconView.layout(
            paddingEnd,
            (itemHeight - selectIconView.measuredHeight) / 2,
            isRightToLeft = true,
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach {
            // GONE children are not measured; onLayout positions the badge and bubble only when
            // they are visible.
            if (it.visibility == View.GONE) {
                return@forEach
            }
            // Only the title uses MarginLayoutParams, so its 135dp start and 32dp end margins are
            // taken from the available width.
            if (it.layoutParams is ViewGroup.MarginLayoutParams) {
                measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
            } else {
                measureChild(it, widthMeasureSpec, heightMeasureSpec)
            }
        }
        // 选中图标可见时为其让出标题宽度
        if (selectIconView.visibility == View.VISIBLE) {
            // Measures the title again with 40dp more width used, so it ellipsizes before reaching
            // the selection mark.
            measureChildWithMargins(titleView,widthMeasureSpec, 40.dp,heightMeasureSpec,0)
        }

        // The height is always itemHeight, whatever heightMeasureSpec asks for.
        setMeasuredDimension(
            widthMeasureSpec.getMeasureSize(),
            itemHeight
        )
    }
}
