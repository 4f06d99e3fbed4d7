/*
 * Renders a QyProductCardAttachment inside a chat message. onSelfBindContentView casts the
 * attachment, and when it matches, bindView sets a bold title, loads the picture with Glide and
 * shows the description and note only when they are not blank. It also sets the link hint. A click
 * hands the card's url to QZDRouterSchemeParser.match2.
 */
package com.rallato.clientapp.qiyukf.card

import android.content.Context
import android.view.View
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
 *Description: 七鱼的商品卡片
 *
 */
class QyProductCardHolder : CommonQiyuViewHolder() {
    override fun getViewHolderResId(): Int {
        return R.layout.holder_qy_product_card
    }

    override fun onSelfBindContentView(
        commonQiyuAttachMent: CommonQiyuAttachment,
        context: Context?
    ) {
        // For any other attachment type the cast yields null, and the views keep whatever they
        // showed before.
        val data = commonQiyuAttachMent as? QyProductCardAttachment
        data?.run {
            bindView(data)
        }
    }

    override fun onItemClick() {
        // If the message is not this card type, the url passed to match2 is null.
        QZDRouterSchemeParser.match2(context, (getMessage() as? QyProductCardAttachment)?.url, null)
    }

    private fun bindView(data: QyProductCardAttachment) {
        findViewById<TextView>(R.id.qy_product_card_title).let {
            it.paint.isFakeBoldText = true
            it.text = data.title ?: ""
        }
        // The picture is center-cropped with all corners rounded by the common_6 dimension. The
        // same drawable is shown while loading, after a failed load and when the picture url is
        // null.
        Glide.with(context).load(data.picture).transform(
            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            //所有角设置为圆形角
            RoundedCorners(
                context.resources.getDimensionPixelOffset(R.dimen.common_6)
            )
        ).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_qy_custom_card)
            .error(R.drawable.ic_qy_custom_card).fallback(R.drawable.ic_qy_custom_card)
            .into(findViewById<ImageView>(R.id.qy_product_card_icon))

        val descView = findViewById<TextView>(R.id.qy_product_card_desc)
        descView.let {
            it.visibility = if (data.desc.isNullOrBlank()) View.GONE else View.VISIBLE
            it.text = data.desc ?: ""
        }
        findViewById<TextView>(R.id.qy_product_card_note).let {
            // This step reads the description's visibility, so it must stay after that step. For
            // example, a blank desc gives GONE, so the note gets 2 lines; otherwise it gets 1.
            it.maxLines = if (descView.visibility == View.GONE) 2 else 1
            it.visibility = if (data.note.isNullOrBlank()) View.GONE else View.VISIBLE
            it.text = data.note ?: ""
        }

        // The detailHint getter returns 查看详情 when the stored hint is null or blank.
        findViewById<TextView>(R.id.qy_product_card_link_tv).text =
            data.detailHint
    }
}
