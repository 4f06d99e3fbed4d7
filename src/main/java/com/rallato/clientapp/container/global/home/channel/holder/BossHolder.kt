/*
 * Binds a BossBean into a boss search-result card. The card shows a logo, which is either a remote
 * image loaded with Glide or a text avatar drawn from the first character of the name. It also
 * shows the display name, a related-company count with the number coloured, the related-company
 * view, and an optional partner count and list. initView must run before initListener and update,
 * because both touch the lateinit views it assigns. The card click, partner clicks and the "view
 * all" click each report a click label and build an ArrayMap holding businessSource and
 * registerPage. Each then opens a URL only inside the callback handed to
 * LoginProviderHelper.requireLogin, reading mData at tap time.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.inSpans
import app.util4.ClickGuard
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.container.global.home.channel.boss.BossBean
import com.rallato.clientapp.container.global.home.channel.boss.view.BossPartnerListView
import com.rallato.clientapp.container.global.home.channel.boss.view.BossRelatedCompanyView
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.openUrl
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.config.LoginProvider.LoginProviderHelper

/**
 * Binds one BossBean per bind; the click handlers read mData rather than a captured bean, so they
 * follow whatever was bound last.
 */
class BossHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<BossBean>(parent, layoutId) {

    /**
     * Each lateinit view is assigned only in initView; touching one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivBossLogo: ImageView
    private lateinit var tvBossName: TextView
    private lateinit var tvTotalRelatedCompany: TextView
    private lateinit var viewRelatedCompany: BossRelatedCompanyView

    private lateinit var tvPartnerNum: TextView
    private lateinit var viewPartnerList: BossPartnerListView

    // The default head image is used for placeholder, error and fallback alike
    private val logoRequestOptions =
        RequestOptions()
            .fallback(R.mipmap.common_ic_default_head_boss)
            .error(R.mipmap.common_ic_default_head_boss)
            .placeholder(R.mipmap.common_ic_default_head_boss)
            .transform(CenterInside(), RoundedCorners(parent.resources.getDimensionPixelSize(R.dimen.common_12)))
            .diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * Looks up every child view by ID, which must finish before initListener sets the partner-list
     * callbacks.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        ivBossLogo = rootView.findViewById(R.id.iv_boss_logo)
        tvBossName = rootView.findViewById(R.id.tv_boss_name)
        tvTotalRelatedCompany = rootView.findViewById(R.id.tv_total_related_company)
        viewRelatedCompany = rootView.findViewById(R.id.view_related_company)
        tvPartnerNum = rootView.findViewById(R.id.tv_partner_num)
        viewPartnerList = rootView.findViewById(R.id.view_partner_list)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // ClickGuard.isFastClick drops repeated taps, and nothing happens when either mData or
        // appUrl is null.
        rootView.setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            mData?.apply {
                appUrl?.let { url ->
                    mData?.exertReportSearchResultClickMsg("老板")
                    // The map carries the fixed source label and the search key (empty when null)
                    // to the login helper; the URL opens with isLogin = false, and only from the
                    // callback.
                    val otherMsg = ArrayMap<String, String>()
                    otherMsg["businessSource"] = "APP综搜-查老板-人员卡片"
                    otherMsg["registerPage"] = mData?.searchKey.orEmpty()
                    LoginProviderHelper.requireLogin(rootView.context, otherMsg) {
                        mContext.openUrl(url, isLogin = false)
                    }
                }
            }
        }
        // Both callbacks are set once, and they delegate to the private handlers below with the
        // tapped URL or no argument.
        viewPartnerList.itemClickCallback = { url ->
            onPartnerClick(rootView, url)
        }
        viewPartnerList.clickViewAllCallback = {
            onViewAllPartnersClick(rootView)
        }
    }

    override fun update(data: BossBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        data.run {
            // A null or empty person_logo draws a text avatar from the first character of name,
            // e.g. name "张三" gives "张"; a null or empty name passes an empty string to
            // createAvatarBitmap.
            if (person_logo.isNullOrEmpty()) {
                val logo: String? = if (!name.isNullOrEmpty()) {
                    name?.substring(0, 1)
                } else {
                    ""
                }
                // Clearing any pending Glide request keeps a recycled view's earlier load from
                // replacing the generated bitmap when it finishes.
                Glide.with(ivBossLogo).clear(ivBossLogo)
                ivBossLogo.setImageBitmap(
                    TextAvatarRenderer(
                        mContext,
                        mContext.resources.getDimenSize(R.dimen.common_12)
                    )
                        .createAvatarBitmap(logo ?: "")
                )
            } else {
                Glide.with(ivBossLogo).load(person_logo).apply(logoRequestOptions).into(ivBossLogo)
            }

            // showName is preferred, and name is used only when showName is null.
            tvBossName.text = showName ?: name
            // Builds the count line with only the number coloured; a null company_num shows as
            // "0".
            val sB = SpannableStringBuilder()
            sB.append("共关联 ")
            val colorSpan = ForegroundColorSpan(Color.parseColor("#EF524D"))
            sB.inSpans(colorSpan) {
                append((company_num ?: 0).toString())
            }
            sB.append(" 家企业，主要分布")
            tvTotalRelatedCompany.text = SpannedString(sB)

            viewRelatedCompany.setData(relatedCompanyList, searchKeys)

            // The partner header and list show only for a count above zero, with a null count
            // treated as 0; otherwise both are GONE.
            if ((partner_num ?: 0) > 0) {
                tvPartnerNum.visibility = View.VISIBLE
                val cB = SpannableStringBuilder()
                cB.append("合作伙伴")
                val colorSpan2 = ForegroundColorSpan(Color.parseColor("#EF524D"))
                cB.inSpans(colorSpan2) {
                    append((partner_num ?: 0).toString())
                }
                tvPartnerNum.text = SpannedString(cB)
                viewPartnerList.visibility = View.VISIBLE
                // The flag is true only when the count exceeds 10, e.g. 11 gives true and 10 gives
                // false.
                viewPartnerList.setPartners(partner, (partner_num ?: 0) > 10)
            } else {
                tvPartnerNum.visibility = View.GONE
                viewPartnerList.visibility = View.GONE
            }
        }
    }

    /**
     * Reports the partner click, picks the source label by isFirstTab (null counts as false), then
     * opens the tapped partner URL after the login callback.
     */
    private fun onPartnerClick(rootView: View, url: String) {
        mData?.exertReportSearchResultClickMsg("老板-合作伙伴")
        val otherMsg = ArrayMap<String, String>()
        otherMsg["businessSource"] = if (mData?.isFirstTab == true) {
            "APP综搜-综合-人员卡片"
        } else {
            "APP综搜-查老板-人员卡片"
        }
        otherMsg["registerPage"] = mData?.searchKey.orEmpty()
        LoginProviderHelper.requireLogin(rootView.context, otherMsg) {
            mContext.openUrl(url, isLogin = false)
        }
    }

    /**
     * Opens partnerUrl after the login callback, and passes an empty string when partnerUrl is
     * null.
     */
    private fun onViewAllPartnersClick(rootView: View) {
        mData?.exertReportSearchResultClickMsg("老板-查看更多合作伙伴")
        val otherMsg = ArrayMap<String, String>()
        otherMsg["businessSource"] = if (mData?.isFirstTab == true) {
            "APP综搜-综合-人员卡片-查看全部合作伙伴"
        } else {
            "APP综搜-查老板-查看全部合作伙伴"
        }
        otherMsg["registerPage"] = mData?.searchKey.orEmpty()
        LoginProviderHelper.requireLogin(rootView.context, otherMsg) {
            mContext.openUrl(mData?.partnerUrl ?: "", isLogin = false)
        }
    }

}
