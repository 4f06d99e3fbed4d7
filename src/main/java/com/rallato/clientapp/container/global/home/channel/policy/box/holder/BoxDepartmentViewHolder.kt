/*
 * Binds a BoxDepartment to a search result card. initView looks up the views and installs a
 * BitmapGradientDrawable background. initListener attaches click handlers that read the current
 * mData. update fills in the logo, name, contact lines, counts and up to two latest entries.
 * Because every view field is lateinit, initView must run before update or any click. update also
 * re-anchors the content block and keeps the background cover aligned with its top. Each click
 * reports a search-result click message and routes through QZDRouterSchemeParser.match2, and three
 * of them first pass through LoginProvider.requireLogin.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box.holder

import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.config.LoginProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxDepartment
import com.rallato.clientapp.container.global.home.channel.policy.box.Top2
import com.rallato.clientapp.container.global.home.view.BitmapGradientDrawable
import com.rallato.clientapp.container.global.home.view.TriangleIconDrawable
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 受理机构
 */
class BoxDepartmentViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<BoxDepartment>(parent, layoutId) {

    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var address: TextView
    private lateinit var phone: TextView
    private lateinit var policyNum: TextView
    private lateinit var enterpriseNum: TextView

    private lateinit var news1Title: TextView
    private lateinit var news1Time: TextView

    private lateinit var news2Title: TextView
    private lateinit var news2Time: TextView

    /**
     * Shows or hides the whole second news row as one unit.
     */
    private lateinit var group2: Group
    private lateinit var newsLayout: View

    /**
     * The top constraint of this block is switched in update, and its top edge drives the
     * background cover.
     */
    private lateinit var contentLayout : View

    private lateinit var boxBackground: BitmapGradientDrawable

    /**
     * Held as a single instance so that update's remove and add act on the same object. top is the
     * block's new top in its parent, passed as a float. It reads boxBackground, so it relies on
     * initView having run.
     */
    private val contentLayoutListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom,
                                      oldLeft, oldTop, oldRight, oldBottom ->
            boxBackground.setCoverMarginTop(top.toFloat())
        }

    /**
     * Built once per holder and reused on every bind. One placeholder covers loading, null URLs
     * and errors. The image is centre-cropped and then rounded with a common_12 radius in pixels.
     * The block ends with this, so the instance set up by these calls is the one stored.
     */
    private val glideOptions: RequestOptions =
        RequestOptions().run {
            val placeHolderRes = R.drawable.image_block_rectangle_placeholder
            placeholder(placeHolderRes)
            fallback(placeHolderRes)
            error(placeHolderRes)
            transform(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                RoundedCorners(parent.resources.getDimensionPixelSize(R.dimen.common_12))
            )
            this
        }

    override fun update(data: BoxDepartment, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // With no logo, any Glide request still pending on a recycled view is cleared first, so it
        // cannot later overwrite the text avatar. A null alias renders from "".
        if (data.logoUrl.isNullOrEmpty()) {
            //没有logo
            Glide.with(icon).clear(icon)
            val avatarRenderer = TextAvatarRenderer(mContext, mContext.resources.getDimension(R.dimen.common_12))
            icon.setImageBitmap(avatarRenderer.createAvatarBitmap(data.logoAlias?:""))
        } else {
            Glide.with(icon).load(data.logoUrl).apply(glideOptions).into(icon)
        }
        title.text = data.departmentName
        // A null or empty value hides the line, and the label is set only when the line is shown,
        // e.g. address "X" becomes "地址：X".
        address.visibility = if (data.address.isNullOrEmpty()) {
            View.GONE
        } else {
            address.text = "地址：${data.address}"
            View.VISIBLE
        }
        phone.visibility = if (data.phoneNumber.isNullOrEmpty()) {
            View.GONE
        } else {
            phone.text = "电话：${data.phoneNumber}"
            View.VISIBLE
        }
        // Counts get a unit suffix, e.g. projectNum 5 shows "5项".
        policyNum.text = "${data.projectNum}项"
        enterpriseNum.text = "${data.publicityEnterpriseNum}家"
        // Copied into a local so the null check smart-casts it for indexing below.
        val projectTop2List = data.projectTop2List
        if (projectTop2List.isNullOrEmpty()) {
            newsLayout.visibility = View.GONE
        } else {
            newsLayout.visibility = View.VISIBLE
            // Index 0 is present here because the list is non-empty. A new triangle icon is
            // created on every bind.
            val top = projectTop2List[0]
            news1Title.apply {
                setCompoundDrawables(TriangleIconDrawable(mContext), null, null, null)
                text = top.publicityName
                news1Time.text = top.publishTime
            }.setOnClickListener {
                data.exertReportSearchResultClickMsg(
                    "部门卡片-最新发布",
                    "${title.text}-${news1Title.text}"
                )
                QZDRouterSchemeParser.match2(mContext, top.jumpUrl, null)
            }
            // A one-item list hides the second row, and any entries past index 1 are never shown.
            val top2 = if (projectTop2List.size > 1) {
                projectTop2List[1]
            } else {
                null
            }
            if (top2 == null) {
                group2.visibility = View.GONE
            } else {
                group2.visibility = View.VISIBLE
                news2Title.apply {
                    setCompoundDrawables(TriangleIconDrawable(mContext), null, null, null)
                    text = top2.publicityName
                    news2Time.text = top2.publishTime
                }.setOnClickListener {
                    data.exertReportSearchResultClickMsg(
                        "部门卡片-最新发布",
                        "${title.text}-${news2Title.text}"
                    )
                    QZDRouterSchemeParser.match2(mContext, top2.jumpUrl, null)
                }
            }
        }
        // When both contact lines are hidden, the content block hangs under the icon; otherwise it
        // hangs under tv_phone. The params are set back on the view so the new constraint takes
        // effect.
        if(address.visibility == View.GONE && phone.visibility == View.GONE){
            (contentLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = R.id.icon
            }.also {
                contentLayout.layoutParams = it
            }
        }else{
            (contentLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = R.id.tv_phone
            }.also {
                contentLayout.layoutParams = it
            }
        }
        // The same listener is registered again on every update, so only one stays attached; it
        // moves the background cover to the content block's top edge.
        contentLayout.removeOnLayoutChangeListener(contentLayoutListener)
        contentLayout.addOnLayoutChangeListener(contentLayoutListener)
    }

    /**
     * These listeners are installed once and read mData at click time, so they follow the latest
     * bind and do nothing before any data arrives.
     */
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            mData?.let {
                // The report and navigation run inside the block passed to requireLogin, tagged
                // with this card's businessSource. A null jumpUrl is routed as "".
                LoginProvider.requireLogin(mContext, ArrayMap<String, String>().apply {
                    put("businessSource", "APP综合搜索-综合搜索结果页-受理机构卡片")
                }) {
                    it.exertReportSearchResultClickMsg("部门卡片", title.text.toString())
                    QZDRouterSchemeParser.match2(mContext, it.jumpUrl?:"", null)
                }
            }
        }
        // "查看全部" reports and routes directly, without requireLogin.
        rootView.findViewById<View>(R.id.btn_more).setOnClickListener { view ->
            mData?.let { data ->
                data.exertReportSearchResultClickMsg("部门卡片-查看全部", title.text.toString())
                QZDRouterSchemeParser.match2(mContext, data.projectTopJumpUrl, null)
            }
        }
        // This handler and the enterprise one below share the same login-gated pattern but use
        // their own source tag, report label and URL.
        rootView.findViewById<View>(R.id.layout_public_policy_num).setOnClickListener {
            mData?.let {
                LoginProvider.requireLogin(mContext, ArrayMap<String, String>().apply {
                    put("businessSource", "APP综合搜索-综合搜索结果页-受理机构卡片发布政策")
                }) {
                    it.exertReportSearchResultClickMsg("部门卡片-发布政策", title.text.toString())
                    QZDRouterSchemeParser.match2(mContext, it.projectCountJumpUrl, null)
                }
            }
        }
        rootView.findViewById<View>(R.id.layout_public_enterprise_num).setOnClickListener {
            mData?.let {
                LoginProvider.requireLogin(mContext, ArrayMap<String, String>().apply {
                    put("businessSource", "APP综合搜索-综合搜索结果页-受理机构卡片扶持企业")
                }) {
                    it.exertReportSearchResultClickMsg("部门卡片-扶持企业", title.text.toString())
                    QZDRouterSchemeParser.match2(mContext, it.companyJumpUrl, null)
                }
            }
        }
    }

    /**
     * The background drawable is created here, before any update, because update and
     * contentLayoutListener both depend on it.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        boxBackground = BitmapGradientDrawable(mContext, R.drawable.img_box_department)
        rootView.background = boxBackground
        icon = rootView.findViewById(R.id.icon)
        title = rootView.findViewById(R.id.tv_title)
        address = rootView.findViewById(R.id.tv_address)
        phone = rootView.findViewById(R.id.tv_phone)
        policyNum = rootView.findViewById(R.id.tv_policy_num)
        enterpriseNum = rootView.findViewById(R.id.tv_enterprise_num)

        newsLayout = rootView.findViewById(R.id.layout_new)
        news1Title = rootView.findViewById(R.id.tv_news_1)
        news2Time = rootView.findViewById(R.id.tv_news_2_time)
        news1Time = rootView.findViewById(R.id.tv_news_1_time)
        news2Title = rootView.findViewById(R.id.tv_news_2)
        group2 = rootView.findViewById(R.id.group_new2)
        contentLayout = rootView.findViewById(R.id.layout_content)
    }

}
