/*
 * Shows a row with an avatar, a title with an optional tip icon, a subtitle, a second title,
 * right-side text or image and a bottom line, all filled from any StripeData. StripeData provides
 * the text values and hook methods. Each handle hook gets the view to fill and returns whether
 * that view is shown. Row clicks and taps on the right_layout area are posted as ActionItem events
 * carrying the bound data to the holder's SimpleViewModel. initView must run before update,
 * because update writes to the lateinit views.
 */
package com.rallato.clientapp.common.widget.itemview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ImageLoader
import app.changehead.ClickHandler
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.DrawableTextView
import com.rallato.clientapp.vendor.utils.setGone
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 * clickEnable decides once whether the root view gets a click listener. StripeData.isClickEnable
 * then sets the row's clickable flag on every bind.
 */
class StripeViewHolder(
    parent: ViewGroup,
    private val clickEnable: Boolean = true,
    layoutId: Int = R.layout.common_stripe_viewholder_layout
) : BaseViewHolder<StripeViewHolder.StripeData>(parent, layoutId) {

    //静态常量
    companion object {
    }

    //View
    /**
     * 头像布局容器
     */
    lateinit var headLayout: FrameLayout

    /**
     * 头像
     */
    lateinit var ivAvatarView: ImageView

    /**
     * 头像文字
     */
    lateinit var tvAvatarView: TextView

    /**
     * 标题
     */
    lateinit var stripeTitleTv: TextView

    /**
     * 标题后的tip
     */
    lateinit var stripeTipIv: ImageView

    /**
     *副标题
     */
    lateinit var stripeSubTitleTv: TextView

    /**
     *第二行标题
     */
    lateinit var stripeSecondTitleTv: TextView

    /**
     * 右边文字
     */
    lateinit var rightTvBtn: DrawableTextView

    /**
     * 右边图片
     */
    lateinit var rightIvBtn: ImageView

    /**
     * 底部分割线
     */
    lateinit var bottomLineView: View

    /**
     * Implementers may override any hook. The defaults hide the right text, the right image and
     * the title tip, and show the bottom line.
     */
    interface StripeData : HolderMetaDataProvider, ClickHandler {
        /**
         * 头像地址
         */
        val headUrl: String?

        /**
         * 头像地址是文字
         */
        val headTvStr: String?

        /**
         * 头像默认
         */
        val defaultResId: Int

        /**
         * 标题文字
         */
        val titleTextStr: CharSequence?

        /**
         * 副标题文字
         */
        val subTitleStr: CharSequence?

        /**
         * 第二标题文字
         */
        val secondTitleStr: String?

        /**
         * 右边文字
         */
        fun handleRightTvView(rightTvBtn: DrawableTextView): Boolean {
            return false
        }

        /**
         * 右边图片
         */
        fun handleRightIvView(unReadTv: ImageView): Boolean {
            return false
        }

        /**
         * 标题后提示
         */
        fun handleTitleTipView(stripeTipIv: ImageView): Boolean {
            return false
        }

        /**
         * 底部分割线
         */
        fun handleBottomLine(lineView: View): Boolean {
            return true
        }

        /**
         * Read on every update to set the root view's isClickable.
         */
        fun isClickEnable(): Boolean = true

        /**
         *右边点击监听
         */
        fun rightViewClick(context: Context) {

        }
    }

    override fun update(data: StripeData, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // Avatar order: URL first, then defaultResId, then avatar text, otherwise the head layout
        // is hidden. For example, an empty URL, a defaultResId of 0 and the text "A" show only the
        // text view.
        rootView().isClickable = data.isClickEnable()
        //头像
        if (!data.headUrl.isNullOrEmpty()) {
            headLayout.setVisible(true)
            tvAvatarView.setGone()
            ivAvatarView.setVisible(true)
            // A defaultResId of 0 counts as unset, so the URL is loaded over the shared
            // im_def_head placeholder instead.
            if (data.defaultResId != 0) {
                ImageLoader.loadImageWithCornerAndPlaceholder(rootView().context, data.headUrl, data.defaultResId, ivAvatarView)
            } else {
                ImageLoader.loadImageWithCornerAndPlaceholder(rootView().context, data.headUrl, R.mipmap.im_def_head, ivAvatarView)
            }
        } else if (data.defaultResId != 0) {
            headLayout.setVisible(true)
            tvAvatarView.setGone()
            ivAvatarView.setVisible(true)
            // With no URL, the default resource itself is shown with rounded corners rather than
            // used as a placeholder.
            ImageLoader.loadResourceWithCorner(rootView().context, data.defaultResId, ivAvatarView)
        } else if (!data.headTvStr.isNullOrEmpty()) {
            headLayout.setVisible(true)
            ivAvatarView.setGone()
            tvAvatarView.setVisible(true)
            tvAvatarView.text = data.headTvStr
        } else {
            headLayout.setGone()
        }

        //标题
        stripeTitleTv.text = data.titleTextStr

        //副标题
        if (!data.subTitleStr.isNullOrEmpty()) {
            // Null and empty subtitles both hide the view; the second title below follows the same
            // rule.
            stripeSubTitleTv.setVisible(true)
            stripeSubTitleTv.text = data.subTitleStr
        } else {
            stripeSubTitleTv.setGone()
        }

        //第二标题
        if (!data.secondTitleStr.isNullOrEmpty()) {
            stripeSecondTitleTv.setVisible(true)
            stripeSecondTitleTv.text = data.secondTitleStr
        } else {
            stripeSecondTitleTv.setGone()
        }

        //右边文字
        rightTvBtn.setVisible(data.handleRightTvView(rightTvBtn))
        //右边图片
        rightIvBtn.setVisible(data.handleRightIvView(rightIvBtn))
        //标题提示
        stripeTipIv.setVisible(data.handleTitleTipView(stripeTipIv))

        //底部横线
        bottomLineView.setVisible(data.handleBottomLine(bottomLineView))

    }


    override fun initListener(rootView: View) {
        super.initListener(rootView)

        if (clickEnable) {
            rootView.setOnClickListener {
                // The event carries the action name and the bound data, so observers can tell
                // which row was tapped.
                holderViewModel(SimpleViewModel::class.java).liveData<ActionItem<*>>().value = ActionItem("StripeViewHolder_click_item_action", mData)
            }
        }

        // The right-side container is looked up here instead of in initView. Its listener is set
        // even when clickEnable is false, so right-side taps still send an event.
        rootView.findViewById<FrameLayout>(R.id.right_layout).setOnClickListener {
            holderViewModel(SimpleViewModel::class.java).liveData<ActionItem<*>>().value = ActionItem("StripeViewHolder_click_item_right_action", mData)
        }
    }

    /**
     * Only views that update changes are cached here; each lookup expects the id to exist in
     * whichever layout was passed in.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)

        headLayout = rootView.findViewById(R.id.ll_head)
        ivAvatarView = rootView.findViewById(R.id.ivAvatar)
        tvAvatarView = rootView.findViewById(R.id.tvAvatar)
        stripeTitleTv = rootView.findViewById(R.id.stripe_title_tv)
        stripeTipIv = rootView.findViewById(R.id.stripe_tip_iv)
        stripeSubTitleTv = rootView.findViewById(R.id.stripe_sub_title_tv)
        stripeSecondTitleTv = rootView.findViewById(R.id.stripe_second_title_tv)
        rightTvBtn = rootView.findViewById(R.id.right_tv_btn)
        rightIvBtn = rootView.findViewById(R.id.right_iv_btn)
        bottomLineView = rootView.findViewById(R.id.bottom_line)
    }
}
