/*
 * Binds the shared parts of a channel resource card: a marketing badge, a coloured label line, a
 * read count, a delete (shield) icon and an enterprise link. initView caches the views once.
 * update then runs on each bind and first sets every visibility from the ResourceManagerVO. Only
 * after that does it call adjustConstraints and updatePadding, which both read those visibilities,
 * so that order must hold. The visibility of seeLayout decides whether the label, read count and
 * delete icon are bound, and the delete and enterprise clicks read mData at click time, handing
 * off to ZenreLor with LiveEventBus or to QZDRouterSchemeParser.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.app.Activity
import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.TouchDelegate
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import zenrelor.ZenreLor

/**
 * 基础信息Holder
 */
open class BaseChannelViewHolder : BaseViewHolder<ResourceManagerVO> {

    constructor(patent: ViewGroup, layoutId: Int) : super(patent, layoutId)

    private var specialImage: ImageView? = null  //营销类标识
    private var channelNameView: TextView? = null //标签
    private var seeNumView: TextView? = null // 浏览量
    /**
     * Row holding the label and read count; its visibility, decided in update, gates whether the
     * label, read count and delete icon are bound at all.
     */
    private var seeLayout: View? = null
    var deleteIcon: View? = null // 屏蔽
    private var enterpriseView: TextView? = null // 企业

    /**
     * 构建标签数据展示样式
     */
    private fun buildLabelText(data: ResourceManagerVO): CharSequence {
        // The local top3Label reads data.showLabel and top10Label reads data.top3Label, so
        // data.top3Label's text is written first and data.showLabel's text second.
        val top3Label = data.showLabel ?: ""
        val top10Label = data.top3Label ?: ""
        // Both colour fields are used as colour resource ids and are resolved before any emptiness
        // check.
        val top3LabelColor = mContext.resources.getColor(data.showLabelBgTextColor)
        val top10LabelColor = mContext.resources.getColor(data.showTop3LabelBgTextColor)
        // With both present, e.g. top10Label "AB" and top3Label "CDE", the text becomes "AB・CDE"
        // (length 6); "AB" is coloured over 0..2 and also bolded when isHot is 1.
        if (top10Label.isNotEmpty() && top3Label.isNotEmpty()) {
            val builder = SpannableStringBuilder(top10Label)
            val top10Length = top10Label.length
            builder.setSpan(ForegroundColorSpan(top10LabelColor), 0, top10Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (data.isHot == 1) {
                builder.setSpan(StyleSpan(Typeface.BOLD), 0, top10Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append("・")
            builder.append(top3Label)
            // 颜色相同时连同分隔符一起着色
            val start: Int
            val end: Int
            // In the example, equal colours give a second span of 2..6, taking in the separator at
            // index 2; different colours give 3..6 and leave the separator uncoloured.
            if (top3LabelColor == top10LabelColor) {
                start = top10Length
                end = top3Label.length + top10Length + 1
            } else {
                start = top10Length + 1
                end = top3Label.length + start
            }
            builder.setSpan(ForegroundColorSpan(top3LabelColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return builder
        } else if (top3Label.isNullOrEmpty()) {
            if (top10Label.isNullOrEmpty()) return ""
            val s = SpannableString(top10Label)
            s.setSpan(ForegroundColorSpan(top10LabelColor), 0, top10Label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return s
        } else {
            // Only showLabel is non-empty here, since the first branch failed and the previous
            // check ruled out an empty showLabel.
            val s = SpannableString(top3Label)
            s.setSpan(ForegroundColorSpan(top3LabelColor), 0, top3Label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return s
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        specialImage = rootView.findViewById(R.id.ivSpecial)
        channelNameView = rootView.findViewById(R.id.tvChannelName)
        seeNumView = rootView.findViewById(R.id.tvChannelSeeNum)
        seeLayout = rootView.findViewById(R.id.llSee)
        deleteIcon = rootView.findViewById(R.id.iv_delete)
        enterpriseView = rootView.findViewById(R.id.tv_channel_enterprise)
    }

    override fun update(data: ResourceManagerVO, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // Reset first because holders are recycled; the icon is shown again only when seeLayout
        // ends visible and isShowShielding is 1.
        deleteIcon?.visibility = GONE

        // Any resourceType other than 3 hides the badge and shows seeLayout only when
        // isShowExtraBar is set.
        if (data.resourceType != 3) {
            specialImage?.visibility = GONE
            seeLayout?.visibility = if (data.isShowExtraBar) VISIBLE else GONE
        } else {    //营销类资源
            // Type 3 always shows seeLayout and the badge; the channel name hidden here is set
            // again by the label step below according to isShowLabel.
            seeLayout?.visibility = VISIBLE
            channelNameView?.visibility = GONE
            specialImage?.visibility = VISIBLE
        }

        if (seeLayout?.visibility == VISIBLE) {

            channelNameView?.apply {
                if (data.isShowLabel) {
                    text = buildLabelText(data)
                    visibility = VISIBLE
                } else {
                    visibility = GONE
                }
            }

            // 阅读量
            seeNumView?.apply {
                if (data.showReadNumDes.isNotEmpty()) {
                    text = "${data.showReadNumDes}阅读"
                    visibility = VISIBLE
                } else {
                    visibility = GONE
                }
            }

            deleteIcon?.apply {
                if (data.isShowShielding == 1) {
                    deleteIcon?.setOnClickListener {
                        // The listener reads mData and bindingAdapterPosition when clicked, not
                        // when bound, and mContext must be an Activity because the cast throws
                        // otherwise.
                        val activity = mContext as Activity
                        val zenreLor = ZenreLor(activity)
                        zenreLor.show(it, mData) {
                            // The callback handed to show posts the pair of item and adapter
                            // position on the event_bus_shield channel.
                            LiveEventBus.get<Any>("event_bus_shield")
                                .post(mData to recyclerViewHolder.bindingAdapterPosition)
                        }
                    }
                    visibility = VISIBLE
                } else {
                    // Clearing the listener stops a recycled view from keeping the previous item's
                    // click.
                    deleteIcon?.setOnClickListener(null)
                    visibility = GONE
                }
            }
        }

        enterpriseView?.apply {
            if (data.simpleEnterpriseInfo != null) {
                visibility = VISIBLE
                text = data.simpleEnterpriseInfo?.key
                // The click captures this bind's data, reports the tracking event first and then
                // routes using the info's value; the !! requires simpleEnterpriseInfo to still be
                // non-null when clicked.
                setOnClickListener {
                    trackEnterpriseClick()
                    QZDRouterSchemeParser.match2(mContext, data.simpleEnterpriseInfo!!.value, null)
                }
            } else {
                visibility = GONE
            }
        }

        // Both calls read the visibilities set above, so they must stay after them.
        adjustConstraints()

        updatePadding()
    }

    /**
     * Acts only when the delete icon is visible: with the enterprise line shown, that line's end
     * is tied to the icon's start and the icon is centred on it; otherwise the icon is centred on
     * the llSee row. Either way the icon is pinned to the parent's end.
     */
    private fun adjustConstraints() {
        if (deleteIcon?.visibility == View.VISIBLE) {
            if (enterpriseView?.visibility == View.VISIBLE) {
                enterpriseView?.apply {
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.endToStart = R.id.iv_delete
                    this.layoutParams = layoutParams
                }
                deleteIcon?.apply {
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.topToTop = R.id.tv_channel_enterprise
                    layoutParams.bottomToBottom = R.id.tv_channel_enterprise
                    layoutParams.endToEnd = PARENT_ID

                    this.layoutParams = layoutParams
                }
            } else {
                deleteIcon?.apply {
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.topToTop = R.id.llSee
                    layoutParams.bottomToBottom = R.id.llSee
                    layoutParams.endToEnd = PARENT_ID

                    this.layoutParams = layoutParams
                }
            }
            // 手动扩大点击区域
            deleteIcon?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Runs once, because the listener removes itself on the first layout change,
                    // and then grows the hit rect by the common_30 offset on every side; with an
                    // offset of 10px a 48x48 icon would get a 68x68 touch area.
                    v.removeOnLayoutChangeListener(this)
                    val outRect = Rect()
                    deleteIcon?.getHitRect(outRect)
                    val outLength = v.resources.getDimensionPixelOffset(R.dimen.common_30)
                    outRect.top -= outLength
                    outRect.bottom += outLength
                    outRect.left -= outLength
                    outRect.right += outLength
                    (deleteIcon?.parent as? View)?.touchDelegate = TouchDelegate(outRect, v)
                }
            })
        }
    }

    /**
     * 根据参数重新调整底部边距
     * */
    protected open fun updatePadding() {
        // A visible seeLayout or enterprise line gives common_26 bottom padding, and with both
        // hidden it is common_29; left, top and right padding are kept as they are.
        val bottom = when {
            seeLayout?.visibility == View.VISIBLE -> {
                mContext.resources.getDimensionPixelOffset(R.dimen.common_26)
            }
            enterpriseView?.visibility == View.VISIBLE -> {
                mContext.resources.getDimensionPixelOffset(R.dimen.common_26)
            }
            else -> mContext.resources.getDimensionPixelOffset(R.dimen.common_29)
        }
        rootView().setPadding(
            rootView().paddingLeft,
            rootView().paddingTop,
            rootView().paddingRight,
            bottom
        )
    }

    private fun trackEnterpriseClick() {
        // Fills the event from the bound item's title and enterprise key, fixed module and page
        // text and the context's class name, then passes it to SensorsTracker.report; with no
        // bound item those fields stay null.
        val sc06 = SC_EVENT_00079()
        sc06.otherMsg = mData?.title
        sc06.buttonName = mData?.simpleEnterpriseInfo?.key
        sc06.moduleName = "涉及企业"
        sc06.pageTitle = "APP首页"
        sc06.pageName = mContext.javaClass.name
        sc06.requirement_id = "161"
        sc06.track_sign = "ageneral.b1049.c1051.click.SC_EVENT_00079"
        SensorsTracker.report(sc06)
    }
}
