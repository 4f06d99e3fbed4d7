/*
 * Binds one BoxArea search result into a city card. initView looks up the child views, installs
 * the background drawable and sets up the horizontal department list. initListener wires the card,
 * the two count blocks, the recommended-policy block and the four compare views to click handlers.
 * update refills every view each time it runs, and its asynchronous Glide load feeds the shared
 * boxAreaBgDrawable. The views are lateinit fields assigned in initView, so reading them before it
 * runs throws, and the click handlers read the current item from mData.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box.holder

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.config.LoginProvider

import com.bumptech.glide.Glide
import com.rallato.clientapp.common.appendResizeSize
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.subsidyText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxArea
import com.rallato.clientapp.container.global.home.view.SearchBoxBackgroundDrawable
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.view.SimpleMoreLabelView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import com.bumptech.glide.request.target.CustomViewTarget

import com.bumptech.glide.request.transition.Transition

import unnamed.Router

/**
 * The parent and layout id go straight to BaseViewHolder, and every view id used below is looked
 * up in that layout during initView.
 */
class BoxAreaViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<BoxArea>(parent, layoutId) {

    private lateinit var tvCity: TextView
    private lateinit var labels: SimpleMoreLabelView
    private lateinit var policyNum: TextView
    private lateinit var enterpriseNum: TextView
    private lateinit var tvTitle: TextView
    private lateinit var textBox1: TextView
    private lateinit var textBox2: TextView
    private lateinit var btnBinCompany: TextView
    private lateinit var blockPolicy: View
    private lateinit var compareCity: TextView
    private lateinit var compareBlank: TextView
    private lateinit var compareMore: TextView
    private lateinit var vsImg: ImageView
    /**
     * Shown or hidden in update depending on whether the item has a non-empty cityName.
     */
    private lateinit var groupCompare: Group
    private lateinit var blockDepartment: TextView
    private lateinit var departments: RecyclerView

    /**
     * 背景修饰
     */
    private lateinit var boxAreaBgDrawable: SearchBoxBackgroundDrawable

    /**
     * 科技局适配器
     */
    private val departmentAdapter: DepartmentAdapter by lazy { createDepartmentAdapter() }

    /**
     * Called once by the lazy delegate; update reads departmentAdapter in both of its branches, so
     * the adapter is built on the first update.
     */
    private fun createDepartmentAdapter() = DepartmentAdapter()

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Kept as a field so that later image loads call setImage on this same drawable rather
        // than replacing the root background.
        boxAreaBgDrawable = SearchBoxBackgroundDrawable(mContext)
        rootView.background = boxAreaBgDrawable
        tvCity = rootView.findViewById(R.id.city)
        labels = rootView.findViewById(R.id.labels)
        policyNum = rootView.findViewById(R.id.tv_policy_num)
        enterpriseNum = rootView.findViewById(R.id.tv_enterprise_num)
        tvTitle = rootView.findViewById(R.id.tv_title)
        textBox1 = rootView.findViewById(R.id.box_text1)
        textBox2 = rootView.findViewById(R.id.box_text2)
        btnBinCompany = rootView.findViewById(R.id.btn_bind_enterprise)
        blockPolicy = rootView.findViewById(R.id.btn_recommend)
        // Gives the recommended-policy block a rounded light fill whose radius is the common_12
        // dimension.
        blockPolicy.background =
            solidRoundRect(Color.parseColor("#F8F9FB"), mContext.resources.getDimension(R.dimen.common_12))
        compareCity = rootView.findViewById(R.id.compare_city)
        compareBlank = rootView.findViewById(R.id.compare_blank)
        compareMore = rootView.findViewById(R.id.compare_more)
        vsImg = rootView.findViewById(R.id.compare_vs)
        blockDepartment = rootView.findViewById(R.id.block_departments)
        departments = rootView.findViewById(R.id.departments)
        // The first item gets a left offset and every item a right offset, so edges and gaps are
        // each one common_20 wide; with three items the row reads offset, A, offset, B, offset, C,
        // offset.
        departments.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val offset = mContext.resources.getDimensionPixelOffset(R.dimen.common_20)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // getChildAdapterPosition returns RecyclerView.NO_POSITION for views no longer
                // tied to an adapter position, so those get only the right offset.
                if (parent.getChildAdapterPosition(view) == 0) {// 第一个
                    outRect.left = offset
                }
                outRect.right = offset
            }
        })
        departments.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        groupCompare = rootView.findViewById(R.id.group_compare)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Clicks on child views that have their own listeners are handled there, and the rest of
        // the card opens the city page.
        rootView.setOnClickListener { onCityCardClick() }
        rootView.findViewById<View>(R.id.layout_public_policy_num).setOnClickListener { onPolicyNumClick() }
        rootView.findViewById<View>(R.id.layout_public_enterprise_num).setOnClickListener { onEnterpriseNumClick() }
        blockPolicy.setOnClickListener { onPolicyBlockClick() }
        // All four compare views share one handler, so any of them opens the comparison report.
        compareBlank.setOnClickListener { onCompareClick() }
        compareCity.setOnClickListener { onCompareClick() }
        compareMore.setOnClickListener { onCompareClick() }
        vsImg.setOnClickListener { onCompareClick() }
    }

    /**
     * Builds one SC_EVENT_00079 with a fixed page title and requirement id, using the host
     * context's class name as page name; callers pass arguments positionally as otherMsg,
     * buttonName, moduleName, and a null track_sign falls back to the c2699 sign.
     */
    private fun trackClick(
        otherMsg: String? = null,
        buttonName: String? = null,
        moduleName: String? = null,
        track_sign: String? = null
    ) {
        SensorsTracker.track(SC_EVENT_00079().also {
            it.pageTitle = "APP综合搜索结果页"
            it.pageName = mContext.javaClass.name
            it.otherMsg = otherMsg
            it.moduleName = moduleName
            it.buttonName = buttonName
            it.requirement_id = "319"
            it.track_sign = track_sign ?: "aqzdys.b2696.c2699.click.SC_EVENT_00079"
        })
    }

    /**
     * 点击城市卡片
     */
    private fun onCityCardClick() {
        // Nothing happens while no item is bound; otherwise the jump is passed as a lambda to
        // LoginProvider.requireLogin together with a businessSource map naming this card.
        mData?.let { data ->
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP综合搜索-综合搜索结果页-地区卡片"
            LoginProvider.requireLogin(mContext, map) {
                jumpToCityPage(data)
            }
        }
    }

    private fun jumpToCityPage(area: BoxArea) {
        // Reports the click with the label and the city text that update set from areaName, then
        // routes to the item's jumpUrl.
        area.exertReportSearchResultClickMsg("城市卡片", tvCity.text.toString())
        QZDRouterSchemeParser.match(mContext, area.jumpUrl, null)
    }

    /**
     * 政策个数点击链接
     */
    private fun onPolicyNumClick() {
        // Same login-gated pattern as the city card, with its own businessSource and the
        // project-count URL.
        mData?.let { data ->
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP综合搜索-综合搜索结果页-地区卡片发布政策"
            LoginProvider.requireLogin(mContext, map) {
                jumpToPolicyPage(data)
            }
        }
    }

    private fun jumpToPolicyPage(area: BoxArea) {
        area.exertReportSearchResultClickMsg("城市卡片-发布政策", this.tvCity.text.toString())
        QZDRouterSchemeParser.match(mContext, area.projectCountJumpUrl, null)
    }

    /**
     * 扶持企业
     */
    private fun onEnterpriseNumClick() {
        // Same login-gated pattern, with its own businessSource and the company URL.
        mData?.let { data ->
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP综合搜索-综合搜索结果页-地区卡片扶持企业"
            LoginProvider.requireLogin(mContext, map) {
                jumpToEnterprisePage(data)
            }
        }
    }

    private fun jumpToEnterprisePage(area: BoxArea){
        area.exertReportSearchResultClickMsg("城市卡片-扶持企业", this.tvCity.text.toString())
        QZDRouterSchemeParser.match(mContext, area.companyJumpUrl, null)
    }

    /**
     * 点击推荐政策
     */
    private fun onPolicyBlockClick() {
        // Not login-gated: tracks with the shown project title as otherMsg, then routes to the hot
        // project's jumpUrl, which is null when hotProjectVo is null.
        mData?.let { data ->
            trackClick(tvTitle.text.toString(), "推荐项目", "城市卡片-政策推荐")
            QZDRouterSchemeParser.match(mContext, data.hotProjectVo?.jumpUrl, null)
        }
    }

    /**
     * 点击对比
     */
    private fun onCompareClick() {
        // Passes an explicit c2698 sign, overriding trackClick's default, and routes with
        // regionalBoxUrl from the bound item.
        trackClick(tvCity.text.toString(), "查看对比报告", "城市卡片-区域政策对比", "aqzdys.b2696.c2698.click.SC_EVENT_00079")
        QZDRouterSchemeParser.match(mContext, mData?.regionalBoxUrl, null)
    }

    /**
     * 点击绑定企业
     */
    private fun onBindCompanyClick() {
        // Logged-out users only get the login prompt, with no follow-up action; logged-in users
        // are tracked and sent to the bind-company screen with a report map and page name.
        if (!LoginProvider.isLoggedIn) {
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP综合搜索-综合搜索结果页-地区卡片绑定企业"
            LoginProvider.requireLogin(mContext, map)
        } else {
            trackClick(tvCity.text.toString(), "绑定企业", "城市卡片-政策推荐", "aqzdys.b2696.c2699.d2700.click.SC_EVENT_00079")
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP综合搜索-综合搜索结果页-城市卡片政策推荐绑定企业"
            map["track_sign"] = "aqzdys.b2696.c2699.d2701.click.SC_EVENT_00002"
            map["requirement_id"] = "319"
            Router.navigate(
                Uri.parse("qzd://app/identification/skipToBindCompanyView"), mContext,
                "reportParameterMap" to map,
                "pageName" to "APP综合搜索-综合搜索结果页-城市卡片政策推荐绑定企业",
            )
        }
    }

    override fun update(data: BoxArea, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // 0. 背景图片
        val target = object : CustomViewTarget<View, Drawable>(rootView()) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                boxAreaBgDrawable.setImage(ColorDrawable(Color.TRANSPARENT))
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                boxAreaBgDrawable.setImage(ColorDrawable(Color.TRANSPARENT))
            }

            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                boxAreaBgDrawable.setImage(resource)
            }
        }
        // Screen width by global_search_box_img_height is used both as the resize suffix on the
        // URL and as the decode size; a null logoUrl becomes an empty string before the suffix is
        // added.
        Glide.with(rootView()).load(
            data.logoUrl.orEmpty().appendResizeSize(
                mContext.resources.displayMetrics.widthPixels,
                mContext.resources.getDimensionPixelOffset(R.dimen.global_search_box_img_height)
            )
        ).override(
            mContext.resources.displayMetrics.widthPixels,
            mContext.resources.getDimensionPixelOffset(R.dimen.global_search_box_img_height)
        ).into(target)
        // 1. 城市名称
        tvCity.text = data.areaName
        // 2. 项目名称
        tvTitle.text = data.hotProjectVo?.projectName
        // 3. 主要数字
        policyNum.text = "${data.projectNum}项"
        enterpriseNum.text = "${data.publicityEnterpriseNum}家"
        // 4. 绑定企业/企业信息
        val loginProvider = LoginProvider.provider
        // True when not logged in, or when logged in with both company id and real name empty; for
        // example, an empty company id with a non-empty real name gives false and hides the
        // button.
        val isLogout =
            !loginProvider.isLoggedIn() || (loginProvider.getCompanyId().isEmpty() && loginProvider.getUserRealName().isEmpty())
        if (isLogout) {
            btnBinCompany.visibility = View.VISIBLE
            // The listener is set here rather than in initListener, and only in the visible
            // branch.
            btnBinCompany.setOnClickListener { onBindCompanyClick() }
        } else {
            btnBinCompany.visibility = View.GONE
        }
        // 5. 地区标签
        data.regionKeywordList?.let {
            // A non-null but empty list still reaches this branch and shows the label view.
            labels.setData(it)
            labels.visibility = View.VISIBLE
        } ?: run {
            // INVISIBLE rather than GONE keeps the label row's space in the layout when the list
            // is null.
            labels.visibility = View.INVISIBLE
        }
        // 6. 政策奖励
        val projectSubsidy = data.hotProjectVo?.projectSubsidy
        // Both branches keep the grey label; a null subsidy shows the fixed support text instead
        // of subsidyText's output.
        textBox1.text = if(projectSubsidy != null){
            buildSpannedString {
                color(Color.parseColor("#A8B0BC")) {
                    append("政策奖励：")
                }
                append(subsidyText(projectSubsidy))
            }
        }else{
            buildSpannedString {
                color(Color.parseColor("#A8B0BC")) {
                    append("政策奖励：")
                }
                append("政策支持")
            }
        }
        // 7. 服务对象
        val serverOfAt = data.suitList?.takeIf { it.isNotEmpty() }?.let {
            buildSpannedString {
                color(Color.parseColor("#A8B0BC")) {
                    append("适用对象：")
                }
                append(it[0])
            }
        }
        // serverOfAt is null when suitList is null or empty, and only its first entry is ever
        // shown; when built it always holds the label, so it is never empty.
        if (serverOfAt.isNullOrEmpty()) {
            textBox2.visibility = View.GONE
        } else {
            textBox2.visibility = View.VISIBLE
            textBox2.text = serverOfAt
        }
        // 8. 对比部分
        compareCity.text = data.cityName
        // The city text is set even when the group is hidden for a null or empty cityName.
        groupCompare.isVisible = !data.cityName.isNullOrEmpty()
        // 9. 科技局
        if (data.departmentList.isNullOrEmpty()) {
            // The empty case clears the adapter's data, detaches it and resets the tag, so the
            // next non-empty list always passes the tag check.
            blockDepartment.visibility = View.GONE
            departmentAdapter.setData(emptyList())
            departments.visibility = View.GONE
            departments.adapter = null
            departments.tag = null
        } else {
            blockDepartment.visibility = View.VISIBLE
            departments.visibility = View.VISIBLE
            // The tag holds the last bound list and is compared by equals, so binding an equal
            // list again skips setData and does not reattach the adapter.
            if (departments.tag != data.departmentList) {
                departmentAdapter.setData(data.departmentList)
                departments.adapter = departmentAdapter
            }
            // Updated after the check so the next update compares against this list.
            departments.tag = data.departmentList
        }
    }
}
