/*
 * Renders a common card message in the chat. The holder inflates its layout and attaches two
 * BaseAdapters: one to a LinearLayout for key-value rows and one to a FlexboxLayout for tags. Both
 * adapters are refilled each time an attachment is bound. inflateFindView must run before binding
 * so the adapters are already attached to their containers. Clicking the item is handed to the
 * message's own qiyuCardOnClick.
 */
package com.rallato.clientapp.qiyukf.viewhodler

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolderMetas
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.rallato.clientapp.qiyukf.R
import com.rallato.clientapp.qiyukf.message.CommonQiyuAttachment
import com.rallato.clientapp.qiyukf.message.CommonQiyuViewHolder
import com.rallato.clientapp.vendor.utils.visibleIf
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.util4.ImageLoader

class QiyuCommonViewHolder : CommonQiyuViewHolder(), IApiBean {
    private var headViewImg: ImageView? = null
    private var headTv: TextView? = null
    private var titleTv: TextView? = null
    private var contentLayout: LinearLayout? = null
    private var flex_layout: FlexboxLayout? = null

    private fun updateHolderView(commonQiyuAttachMent: CommonQiyuAttachment) {
        // The image branch runs whenever the iv_head view exists. It hides head_iv and then shows
        // the loaded card image.
        headViewImg?.let {
            headTv?.visibility = View.GONE
            ImageLoader.loadImage(context, commonQiyuAttachMent.qiyuCardImage(), it)
            it.visibility = View.VISIBLE
        }

        titleTv?.text = commonQiyuAttachMent.qiyuCardTitle()
        // Rows are cleared on every bind so a card without a key-value list shows none of the last
        // card's rows.
        contentAdapter.datas.clear()
        commonQiyuAttachMent.comKVList()?.let {
            contentAdapter.datas.addAll(it)
        }
        contentAdapter.notifyDataSetChanged()

        // Tags are cleared and only the first five are kept; for example, seven tags show five. A
        // null or empty tag list hides the flex layout entirely.
        flexAdapter.datas.clear()
        val list = commonQiyuAttachMent.getCommonTags()?.take(5)?.map { CommonBgTextHolder.SimpleCommonBgTextBean(it.label, CommonBgTextHolderMetas.getNoPadingMeta()) }
        flex_layout?.visibleIf(list?.isNotEmpty() == true)

        list?.let {
            flexAdapter.datas.addAll(it)
        }

        flexAdapter.notifyDataSetChanged()
    }

    /**
     * One adapter per holder is reused across binds, so the container binding made in
     * inflateFindView stays valid.
     */
    private val contentAdapter by lazy {
        BaseAdapter<CommonKVHolder.CommonKVData>()
    }

    private val flexAdapter by lazy {
        BaseAdapter<@JvmSuppressWildcards HolderMetaDataProvider>()
    }

    override fun getViewHolderResId(): Int = R.layout.viewholder_qiyu_common_layout

    override fun inflateFindView() {
        headViewImg = findViewById(R.id.iv_head)
        headTv = findViewById(R.id.head_iv)
        titleTv = findViewById(R.id.title_tv)
        contentLayout = findViewById(R.id.content_layout)
        flex_layout = findViewById(R.id.flex_layout)

        contentLayout?.bindAdapter(contentAdapter)
        flex_layout?.bindAdapter(flexAdapter)
    }

    override fun onItemClick() {
        getMessage().qiyuCardOnClick(context)
    }

    override fun onSelfBindContentView(
        commonQiyuAttachMent: CommonQiyuAttachment,
        context: Context?
    ) {
        // Each bind runs the full refresh, replacing the rows and tags left over from the message
        // bound before.
        updateHolderView(commonQiyuAttachMent)
    }
}
