/*
 * Renders one company search result row: a logo, a title with an optional badge, and an optional
 * right-hand label. initView must run before update, because the three lateinit views are looked
 * up there and reading them earlier throws. The logo is either loaded from imgUrl or drawn locally
 * as a gradient portrait from the company's short word. The title gets its first label drawn as a
 * bitmap badge, and tapping the row posts the bound item as an action on the holder's
 * SimpleViewModel.
 */
package com.rallato.clientapp.widget.webview.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ImageLoader
import app.util4.StringUtils
import app.widget.PortraitBitmapFactory
import com.rallato.clientapp.vendor.utils.visibleOrGone
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.view.PortraitConfigBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

class CompanySearchHolder(
    viewGroup: ViewGroup,
    layoutId: Int
) : BaseViewHolder<CompanySearchBean>(viewGroup, layoutId) {
    companion object

    private lateinit var logoIv: ImageView
    private lateinit var labelTv: TextView
    private lateinit var titleTv: TextView

    /**
     * Draws the label text as a rounded badge bitmap, so it can sit inline in the title as an
     * image span. The text size, corner radius and padding all come from dimension resources.
     */
    private fun createLabelBitmap(label: String): Bitmap {
        val bitmapFactory = PortraitBitmapFactory()
        val configBean = PortraitConfigBean()
        configBean.singleTextSize = mContext.resources.getDimension(R.dimen.common_20)
        configBean.bgColor = Color.parseColor("#203981F4")
        configBean.textColor = Color.parseColor("#3981F4")
        configBean.radius = mContext.resources.getDimension(R.dimen.common_6)
        configBean.paddingVertical = mContext.resources.getDimension(R.dimen.common_6)
        configBean.paddingHorizontal = mContext.resources.getDimension(R.dimen.common_8)
        return bitmapFactory.createTextBadge(configBean, label)
    }

    /**
     * Only the first entry of labels is used; a missing or empty first label leaves the title as
     * plain text. The builder reads mData rather than the data passed to update.
     */
    private fun buildTitle(): SpannableStringBuilder {
        val builder = SpannableStringBuilder(mData?.showTitleChar)
        mData?.labels?.getOrNull(0).orEmpty().takeIf {
            it.isNotEmpty()
        }?.let { tag ->
            val start = builder.length + 1
            builder.append(" $tag")
            val end = start + tag.length
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the badge outside the
            // image span.
            builder.setSpan(
                ImageSpan(mContext, createLabelBitmap(tag)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // The click reads mData at tap time, so it sends whichever item is bound now, tagged
            // with a fixed action key that listeners match on.
            this.holderViewModel(SimpleViewModel::class.java).actionLiveData().value = ActionItem("CompanySearchHolder_Item_Click", mData)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        titleTv = rootView.findViewById(R.id.title_tv)
        labelTv = rootView.findViewById(R.id.label_tv)
        logoIv = rootView.findViewById(R.id.logo_iv)
    }

    override fun update(data: CompanySearchBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Visibility is set on every bind, so a recycled row never keeps the previous item's logo
        // or label state.
        logoIv.visibleOrGone(data.isShowLogo)
        labelTv.visibleOrGone(data.rightLabel.isNullOrEmpty().not())
        // With no image URL, a portrait is drawn from text instead of loading a remote image.
        if (data.imgUrl.isNullOrEmpty()) {
            val bitmapFactory = PortraitBitmapFactory()
            val configBean = PortraitConfigBean()
            configBean.widthSize = mContext.resources.getDimension(R.dimen.common_48)
            configBean.heightSize = mContext.resources.getDimension(R.dimen.common_48)
            configBean.bgColor = mContext.resources.getColor(R.color.common_3981f4)
            configBean.startColor = mContext.resources.getColor(R.color.common_white)
            configBean.middleColor = mContext.resources.getColor(R.color.common_white)
            configBean.endColor = mContext.resources.getColor(R.color.common_white)
            configBean.radius = mContext.resources.getDimension(R.dimen.common_8)
            configBean.singleTextSize = mContext.resources.getDimension(R.dimen.common_28)
            configBean.moreTextSize = mContext.resources.getDimension(R.dimen.common_16)
            configBean.shadowY = mContext.resources.getDimension(R.dimen.common_2)
            configBean.verticalSpace = mContext.resources.getDimension(R.dimen.common_4)
            // Uses shortWord, with word (or an empty string when word is null) passed as the
            // fallback.
            val shortWord = StringUtils.orDefault(data.shortWord,data.word.orEmpty())

            logoIv.setImageBitmap(bitmapFactory.createGradientPortrait(configBean, shortWord))
        } else {
            ImageLoader.loadImage(mContext, data.imgUrl, logoIv)
        }
        titleTv.text = buildTitle()
        labelTv.text = data.rightLabel
    }
}
