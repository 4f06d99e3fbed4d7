/*
 * Binds one company row in a selectable company list. The logo area shows either a loaded image or
 * a text badge. The name may carry a highlighted search keyword. Two icons show whether the
 * company has an id and whether the row is selected. A tap on the row is not handled here; it is
 * published as an ActionItem carrying the bean on the holder's SimpleViewModel action LiveData,
 * for the screen to act on.
 */
package com.rallato.clientapp.me.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.ChangeCompanyWrapBean
import com.rallato.clientapp.vendor.utils.setVisibleIf
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ImageLoader
import app.util4.StringUtils
import app.util4.StringHelper

class ChangeCompanyViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<ChangeCompanyWrapBean>(parent, layoutId) {

    private lateinit var mLogoIv: ImageView
    private lateinit var mCheckedIv: ImageView
    private lateinit var mStateIv: ImageView
    private lateinit var mLogoTv: TextView
    private lateinit var mNameTv: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // The action carries mData as it is at tap time, so the screen receives whichever bean
            // was last bound to this row.
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value =
                ActionItem("ChangeCompanyViewHolder_change_company_click_action", mData)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mLogoIv = rootView.findViewById(R.id.iv_holder_change_company_logo)
        mCheckedIv = rootView.findViewById(R.id.iv_holder_change_company_checked)
        mStateIv = rootView.findViewById(R.id.state_iv)
        mLogoTv = rootView.findViewById(R.id.tv_holder_change_company_logo)
        mNameTv = rootView.findViewById(R.id.tv_holder_change_company_name)
    }

    override fun update(data: ChangeCompanyWrapBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // TextUtils.isEmpty is true for a null URL as well as an empty one. In that case the badge
        // text comes from StringUtils.firstNotEmpty(short name, name) passed through toShortName,
        // and createRandomDrawable assigns a new background on every bind.
        if (TextUtils.isEmpty(data.companyLogoUrl)) {
            mLogoTv.text = CommonHelper.toShortName(StringUtils.firstNotEmpty(data.companyShortName, data.companyName))
            mLogoIv.visibility = View.GONE
            mLogoTv.visibility = View.VISIBLE
            mLogoTv.background = CommonHelper.createRandomDrawable()
        } else {
            // Each branch sets the visibility of both views, so a row bound again with other data
            // never shows the badge and the image together.
            mLogoIv.visibility = View.VISIBLE
            mLogoTv.visibility = View.GONE
            ImageLoader.loadImageWithPlaceholderInteger(mContext, data.companyLogoUrl, R.mipmap.common_ic_default_head, mLogoIv)
        }

        // With no search key the plain name is shown; otherwise colorKeyword receives the name,
        // the key and the common_427AFF color resource.
        if (data.searchKey.isEmpty()) {
            mNameTv.text = data.companyName
        } else {
            mNameTv.text =
                StringHelper.colorKeyword(mContext, data.companyName, data.searchKey, R.color.common_427AFF)
        }
        // A non-empty companyId selects the bound-state icon, and an empty one selects the
        // auth-state icon.
        mStateIv.setImageResource(if (data.companyId.isNotEmpty()) R.drawable.icon_company_state_bind else R.drawable.icon_company_state_auth)
        mCheckedIv.setVisibleIf(data.isSelect)
    }

    companion object
}
