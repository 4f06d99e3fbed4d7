/*
 * Renders a QySingleTitleProductCardAttachment with its own single-picture layout. The attachment
 * is cast, and when it matches, bindView sets the bold title, loads the picture through Glide and
 * writes the link hint. A click routes the card's url through QZDRouterSchemeParser.match2.
 */
package com.rallato.clientapp.qiyukf.card

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.qiyukf.R
import com.rallato.clientapp.qiyukf.message.CommonQiyuAttachment
import com.rallato.clientapp.qiyukf.message.CommonQiyuViewHolder

/**
 *Description: 单图单标题的商品卡片
 *
 */
class QySingleTitleProductCardHolder : CommonQiyuViewHolder() {
    override fun getViewHolderResId(): Int {
        return R.layout.holder_qy_product_card_single_pic_single_title
    }

    override fun onSelfBindContentView(
        commonQiyuAttachMent: CommonQiyuAttachment,
        context: Context?
    ) {
        // The safe cast also accepts subclasses such as QyProductCardAttachment, even though that
        // class creates its own holder.
        val data = commonQiyuAttachMent as? QySingleTitleProductCardAttachment
        data?.run {
            bindView(data)
        }
    }

    override fun onItemClick() {
        QZDRouterSchemeParser.match2(context, (getMessage() as? QySingleTitleProductCardAttachment)?.url, null)
    }

    private fun bindView(data: QySingleTitleProductCardAttachment) {
        findViewById<TextView>(R.id.qy_product_card_title).let {
            // Bold is faked on the paint, so the layout's typeface is left unchanged.
            it.paint.isFakeBoldText = true
            it.text = data.title ?: ""
        }
        // Images get the same center crop and common_6 corner rounding as the full card. One
        // drawable covers loading, failure and a null url.
        Glide.with(context).load(data.picture).transform(
            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            //所有角设置为圆形角
            RoundedCorners(
                context.resources.getDimensionPixelOffset(R.dimen.common_6)
            )
        ).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_qy_custom_card)
            .error(R.drawable.ic_qy_custom_card).fallback(R.drawable.ic_qy_custom_card)
            .into(findViewById<ImageView>(R.id.qy_product_card_icon))

        // The getter ensures a non-blank hint, falling back to 查看详情.
        findViewById<TextView>(R.id.qy_product_card_link_tv).text =
            data.detailHint
    }
}
