/*
 * Binds one ApplyInfo record to a list row that shows the applicant's avatar and contact details,
 * and either the refuse and pass buttons or a review result. initView looks up the child views
 * into lateinit fields, initListener wires the two buttons, and update fills the texts and sets
 * visibility from the record. The buttons do not act on their own: each click posts an ActionItem
 * with a tag string and the bound record to the holder's SimpleViewModel. Whatever observes
 * actionLiveData handles the action.
 */
package com.rallato.clientapp.org.addapply.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ClickGuard
import app.util4.ImageLoader
import app.util4.StringUtils
import com.rallato.clientapp.org.R
import com.rallato.clientapp.vendor.utils.setViewVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

class ApplyForJoinCompanyHolder(parent: ViewGroup, layoutId: Int): BaseViewHolder<ApplyForJoinCompanyHolder.ApplyInfo>(parent, layoutId) {

    /**
     * Display-ready form of an application: texts arrive already formatted, and update hides the
     * invite, phone, department, email, position and refuse-reason rows when their text is null or
     * empty.
     */
    interface ApplyInfo{
        val name: String?
        val headUrl: String?
        val invite: String?
        val phoneNum: String?
        val depart: String?
        val email: String?
        val position: String?
        val result: String
        val refuseMsgInfo: String?
        val isProcessed: Boolean
    }

    companion object {}

    lateinit var headIv: ImageView
    lateinit var headTv: TextView
    lateinit var nameTv: TextView
    lateinit var inviteTv: TextView
    lateinit var phoneTv: TextView
    lateinit var departTv: TextView
    lateinit var emailAddressTv: TextView
    lateinit var positionTv: TextView
    lateinit var refuseBtn: TextView
    lateinit var passBtn: TextView
    lateinit var statusTv: TextView
    lateinit var refuseMsgTv: TextView
    /**
     * Assigns every lateinit view; initListener and update dereference these fields, so reading
     * any of them before this runs throws UninitializedPropertyAccessException.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        headIv = rootView.findViewById(R.id.head_iv)
        headTv = rootView.findViewById(R.id.head_tv)
        nameTv = rootView.findViewById(R.id.name_tv)
        inviteTv = rootView.findViewById(R.id.invite_tv)
        phoneTv = rootView.findViewById(R.id.phone_tv)
        departTv = rootView.findViewById(R.id.depart_tv)
        emailAddressTv = rootView.findViewById(R.id.email_address_tv)
        positionTv = rootView.findViewById(R.id.position_tv)
        refuseBtn = rootView.findViewById(R.id.refuse_btn)
        passBtn = rootView.findViewById(R.id.pass_btn)
        statusTv = rootView.findViewById(R.id.status_tv)
        refuseMsgTv = rootView.findViewById(R.id.refuseMsg_tv)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        refuseBtn.setOnClickListener {
            // ignore repeated fast clicks
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // mData is read when the click happens, so the action carries the record bound at that
            // moment, not the one bound when the listener was set.
            holderViewModel(SimpleViewModel::class.java).actionLiveData.setValue(
                ActionItem(
                    "ApplyForJoinCompanyHolder_refuse_click",
                    mData
                )
            )
        }
        passBtn.setOnClickListener {
            // Same fast-click guard and channel as refuse; only the tag string differs, and
            // observers tell the two actions apart by it.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            holderViewModel(SimpleViewModel::class.java).actionLiveData.setValue(ActionItem("ApplyForJoinCompanyHolder_pass_click", mData))
        }
    }

    override fun update(data: ApplyInfo, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Avatar and initials are mutually exclusive: with a headUrl the image loads and headTv is
        // hidden; otherwise headTv gets StringUtils.firstCharOf(name) and headIv is hidden.
        if(!data.headUrl.isNullOrEmpty()){
            ImageLoader.loadImageCenterCropped(mContext, data.headUrl, headIv)
        }else{
            headTv.text = StringUtils.firstCharOf(data.name)
        }
        headIv.setViewVisible(!data.headUrl.isNullOrEmpty())
        headTv.setViewVisible(data.headUrl.isNullOrEmpty())
        nameTv.text = data.name
        inviteTv.text = data.invite
        // The phone row is hidden when phoneNum is null or empty.
        phoneTv.text = data.phoneNum
        phoneTv.setViewVisible(!data.phoneNum.isNullOrEmpty())
        departTv.text = data.depart
        emailAddressTv.text = data.email
        positionTv.text = data.position
        statusTv.text = data.result
        refuseMsgTv.text = data.refuseMsgInfo
        inviteTv.setViewVisible(!data.invite.isNullOrEmpty())
        // 是否填写部门
        departTv.setViewVisible(!data.depart.isNullOrEmpty())
        // 是否填写邮箱
        emailAddressTv.setViewVisible(!data.email.isNullOrEmpty())
        // 是否填写职位
        positionTv.setViewVisible(!data.position.isNullOrEmpty())
        // Buttons and status show in opposite states: while isProcessed is false the refuse and
        // pass buttons are visible and statusTv is hidden, and when it is true the reverse holds.
        refuseBtn.setViewVisible(!data.isProcessed)
        passBtn.setViewVisible(!data.isProcessed)
        statusTv.setViewVisible(data. isProcessed)
        refuseMsgTv.setViewVisible(!data.refuseMsgInfo.isNullOrEmpty())
    }
}
