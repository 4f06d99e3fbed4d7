/*
 * Renders a custom card chat message. initView inflates the card layout named by CustomCardExtData
 * into the message container once, caches its child views, and gives the card and the text line
 * bubble backgrounds for the sender side. updateWithPayloads then fills those cached views from
 * the parsed QMsgCustomCard2 content on each bind, and passes the tags through a lazily created
 * adapter bound to the flex layout. A click on the message layout goes to onCardClick, which opens
 * the card's url through the router scheme parser unless the card is text-only.
 */
package com.rallato.clientapp.im.chat.holder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.flexbox.FlexboxLayout
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolderMetas
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.CustomCardMsgBean
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgCustomCard2
import com.rallato.clientapp.vendor.utils.dp2px
import com.rallato.clientapp.vendor.utils.setVisible
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderExtData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.util4.ImageLoader
import app.chat.bubble.BubbleDrawable
import app.chat.bubble.BubbleShape

/**
 * Backgrounds and padding are set once in initView from isSelfSend, so they match only messages
 * from that same side.
 */
class CustomCardMsgHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int,
    private val isSelfSend: Boolean,
    private val extData: CustomCardExtData,
) : CvsMsgBaseHolder<CustomCardMsgBean>(parent, layoutId) {

    companion object {
        private fun createTagAdapter(): BaseAdapter<HolderMetaDataProvider> {
            return BaseAdapter()
        }

        /**
         * Routing needs three things: parsed content that is not text-only, a non-empty url, and
         * holder data still present. A missing qzdContext passes null as the operating extra. The
         * click is reported to tracking in every case, after any routing.
         */
        @SensorsDataInstrumented
        private fun onCardClick(holder: CustomCardMsgHolder, v: View) {
            val content = holder.mData?.qMsgInfo?.parseContent2() as QMsgCustomCard2?
            if (content != null && !content.isOnlyShowText && !content.url.isNullOrEmpty()) {
                holder.mData?.let {
                    QZDRouterSchemeParser.match2(
                        holder.mContext,
                        content.url,
                        holder.mViewHolderHelper?.qzdContext?.let {
                                it1 -> QZDRouterSchemeParser.OperatingExt(it1)
                        }
                    )
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    // 消息
    private var messageView: TextView? = null

    // 图标
    private var iconView: ImageView? = null

    // 卡片
    private var cardLayout: ConstraintLayout? = null

    // 卡片标题
    private var titleView: TextView? = null

    //卡片简介
    private var summaryView: TextView? = null

    //卡片简介
    private var summary2View: TextView? = null

    // 卡片标签布局
    private var tagLayout: FlexboxLayout? = null

    /**
     * Created on first access through tagAdapter2, which happens when initView binds it to
     * tagLayout.
     */
    private val tagAdapter = lazy { createTagAdapter() }
    private val tagAdapter2 get() = tagAdapter.value


    override fun initListener(rootView: View) {
        super.initListener(rootView)
        msgLayout.setOnClickListener {
            onCardClick(this, it)
        }
    }

    /**
     * Inflation runs only while msgLayout is empty. If msgLayout already has children, all view
     * fields stay null, and the null-safe calls below then do nothing.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        val msgLayout = rootView.findViewById<RelativeLayout>(R.id.msgLayout)

        if (msgLayout.childCount == 0) {
            // With a root given, inflate attaches the layout to msgLayout and returns msgLayout
            // itself, so the lookups below search the whole container.
            val view = LayoutInflater.from(rootView.context).inflate(extData.layoutId, msgLayout)
            messageView = view.findViewById<TextView>(R.id.tv_message)
            iconView = view.findViewById(R.id.iv_icon)
            cardLayout = view.findViewById(R.id.cardView)
            titleView = view.findViewById(R.id.tv_title)
            summaryView = view.findViewById(R.id.tv_summary)
            summary2View = view.findViewById(R.id.tv_summary_2)
            tagLayout = view.findViewById(R.id.flex_label_layout)
            tagLayout?.bindAdapter(tagAdapter2)

            //卡片背景
            val drawableStroke = dp2px(mContext, 0.5f)

            // 箭头边长高
            val arrowViewLenghtAndHeight = dp2px(mContext, 6f).toFloat()
            //箭头中点位置
            val arrowViewMidPoint = dp2px(mContext, 6f).toFloat()
            //箭头上方边距
            val arrowMarginTop = dp2px(mContext, 12f).toFloat()

            // The card bubble gets dp2px values of 5 for arrow width, 6 for arrow height, 12 for
            // arrow top margin, 6 for the corner radius and 0.5 for the stroke. The text bubble
            // below repeats these sizes with no stroke.
            val arrow = dp2px(mContext, 5f).toFloat()
            val cardDrawableShape = BubbleShape(
                solidColor = 0xFF6F95F0.toInt(),//填充色
                strokeColor = 0xFFDCDCDC.toInt(),//描边颜色
                strokeWidth = drawableStroke.toFloat(),//边宽
                arrowWidth = arrow,  // 箭头宽
                arrowHeight = arrowViewLenghtAndHeight,  // 箭头边长高
                arrowMarginTop = arrowMarginTop,  // 箭头上方边距
                cornerRadius = arrowViewMidPoint // 箭头中间位置
            )
            cardLayout?.background =
                BubbleDrawable.createBubbleDrawable(mContext, cardDrawableShape.clone(), 1f, isSelfSend)

            //文本 bg
            messageView?.let {
                // Received text sits on opaque white.
                val fillColor: Int = if (isSelfSend) 0xFFA7B5F3.toInt() else 0xFFFFFFFF.toInt()

                val cardTextDrawableShape = BubbleShape(
                    solidColor = fillColor,//填充色
                    strokeColor = 0,//描边颜色
                    strokeWidth = dp2px(mContext, 0f),//边宽
                    arrowWidth = dp2px(mContext, 5f).toFloat(),  // 箭头宽
                    arrowHeight = dp2px(mContext, 6f).toFloat(),  // 箭头边长高
                    arrowMarginTop = dp2px(mContext, 12f).toFloat(),  // 箭头上方边距
                    cornerRadius = dp2px(mContext, 6f).toFloat() // 箭头中间位置
                )
                it.background =
                    BubbleDrawable.createBubbleDrawable(mContext, cardTextDrawableShape.clone(), 1f, isSelfSend)

                //文本边距
                val marginLeft16 = mContext.resources.getDimensionPixelSize(R.dimen.common_16)
                //文本右边距
                val rightMargin26 = mContext.resources.getDimensionPixelSize(R.dimen.common_26)
                val leftMargin18 = mContext.resources.getDimensionPixelSize(R.dimen.common_18)
                // Self-sent padding is left common_18, top and bottom common_16, and right
                // common_26. Received text swaps left and right, which puts common_26 on the left.
                if (isSelfSend) {
                    it.setPadding(leftMargin18, marginLeft16, rightMargin26, marginLeft16)
                } else {
                    it.setPadding(rightMargin26, marginLeft16, leftMargin18, marginLeft16)
                }
            }


        }

    }

    override fun updateWithPayloads(data: CustomCardMsgBean, payloads: MutableList<Any>) {
        super.updateWithPayloads(data, payloads)
        // The cast has no null check, so the bound message must carry QMsgCustomCard2 content.
        val content = data.qMsgInfo.parseContent2() as QMsgCustomCard2

        //消息
        messageView?.text = content.textMsg

        //图标
        val icon = content.icon
        // A null or empty icon hides the view rather than loading, so a reused holder does not
        // keep the previous card's icon on screen.
        if (icon.isNullOrEmpty()) {
            iconView?.setVisible(false)
        } else {
            //icon
            iconView?.setVisible(true)
            iconView?.let { iconView ->
                ImageLoader.loadImage(mContext, content.icon, iconView)
            }
        }
        //卡片标题
        titleView?.text = content.title
        //卡片简介
        summaryView?.text = content.desc

        //卡片简介
        summary2View?.setVisible(!content.desc2.isNullOrEmpty())
        // A null desc2 becomes empty HTML while the view is hidden.
        summary2View?.text = Html.fromHtml(content.desc2 ?: "")

        //卡片标签
        tagLayout?.setVisible(!content.tags.isNullOrEmpty())

        // Clearing first keeps tags from the previously bound message out of the list. For
        // example, binding a card with tags [a, b] after one with three tags leaves exactly two
        // items. With null or empty tags the adapter ends empty and the layout is hidden.
        tagAdapter2.datas.clear()

        content.tags?.run {
            tagAdapter2.datas.addAll(map {
                CommonBgTextHolder.SimpleCommonBgTextBean(
                    it,
                    CommonBgTextHolderMetas.getNoPadingMeta()
                )
            })
        }
        tagAdapter2.notifyDataSetChanged()
    }

    class CustomCardExtData @JvmOverloads constructor(@LayoutRes val layoutId: Int = R.layout.item_customcard_msg) :
        HolderExtData {
        /**
         * An Int's hashCode is the value itself, so the key equals the layout resource id, and ext
         * data with the same layout share one key.
         */
        override fun getExtKey(): Int = layoutId.hashCode()
    }
}
