/*
 * Binds one row of a patent monitoring list from any PatentMonitorData. initView looks up the
 * child views, update fills them from the data, and initListener turns clicks into ActionItem
 * events. Each event carries a string tag and the current mData, and is posted to the holder's
 * SimpleViewModel action LiveData, so a listener distinguishes the row, delete, add-monitor and
 * sale actions by tag alone. Every view field is nullable, and each use goes through ?. so a
 * layout lacking a view is skipped rather than failing.
 */
package com.rallato.clientapp.rallato.manager.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.vendor.utils.showIf
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

import app.listitem2.ActionItem
import app.listitem2.holderViewModel

import app.util4.ImageLoader

class PatentMonitorItemHolder(viewGroup: ViewGroup, layoutId: Int) :
    BaseViewHolder<PatentMonitorItemHolder.PatentMonitorData>(viewGroup, layoutId) {
    private var logoIv: ImageView? = null
    private var titleTv: TextView? = null
    private var typeTv: TextView? = null
    private var ownerKeyTv: TextView? = null
    private var ownerTv: TextView? = null
    private var applyDateTv: TextView? = null
    private var applyNumTv: TextView? = null
    private var statusTv: TextView? = null
    private var deleteBtn: RelativeLayout? = null
    private var noticeLly: LinearLayout? = null
    private var redDotIv: ImageView? = null
    private var addMonitorTv: TextView? = null
    private var addMonitorBtn: RelativeLayout? = null
    private var saleBtn: TextView? = null

    /**
     * Button listeners attach only if initView has already filled the fields. A field that is
     * still null is silently skipped.
     */
    override fun initListener(view: View) {
        super.initListener(view)
        view.setOnClickListener {
            //如果第一次点击 有小红点，那么设置手动关闭
            val holderData = mData
            // Requires the bound data to be a PatentInQueryBean. After isSee is set to 2,
            // isShowRedDot is read back so the dot reflects the bean's new state at once, without
            // waiting for a rebind.
            if (holderData?.isShowRedDot == true) {
                val bean = holderData as PatentInQueryBean
                bean.isSee = 2
                redDotIv?.showIf(bean.isShowRedDot)
            }
            // Posted after the red-dot update. mData may still be null if the row was never bound.
            holderViewModel(this, SimpleViewModel::class.java).actionLiveData()
                .value = ActionItem("PatentItemHolder_Item_Click", mData)
        }
        deleteBtn?.setOnClickListener { holderViewModel(this, SimpleViewModel::class.java).actionLiveData().value = ActionItem("PatentItemHolder_Delete_Click", mData) }
        addMonitorBtn?.setOnClickListener { holderViewModel(this, SimpleViewModel::class.java).actionLiveData().value = ActionItem("PatentItemHolder_Add_Monitor_Click", mData) }
        saleBtn?.setOnClickListener { holderViewModel(this, SimpleViewModel::class.java).actionLiveData().value = ActionItem("PatentItemHolder_Sale_Click", mData) }

    }

    override fun initView(view: View) {
        super.initView(view)
        logoIv = view.findViewById(R.id.logo_iv)
        titleTv = view.findViewById(R.id.patent_title_tv)
        typeTv = view.findViewById(R.id.patent_type_tv)
        ownerKeyTv = view.findViewById(R.id.owner_key_tv)
        ownerTv = view.findViewById(R.id.owner_tv)
        applyDateTv = view.findViewById(R.id.apply_date_tv)
        applyNumTv = view.findViewById(R.id.apply_num_tv)
        statusTv = view.findViewById(R.id.status_tv)
        deleteBtn = view.findViewById(R.id.delete_btn)
        noticeLly = view.findViewById(R.id.notice_lly)
        redDotIv = view.findViewById(R.id.red_dot_iv)
        addMonitorTv = view.findViewById(R.id.add_monitor_tv)
        addMonitorBtn = view.findViewById(R.id.add_monitor_btn)
        saleBtn = view.findViewById(R.id.sale_btn)

    }

    /**
     * Called on every bind, so every view is reset from data and no state from the previous item
     * remains.
     */
    override fun update(data: PatentMonitorData, payloads: MutableList<Any>) {
        super.update(data, payloads)

        data.let {
            logoIv?.let { iv ->
                if (it.mPatentLogoUrl.isNullOrEmpty()) {
                    ImageLoader.loadResourceWithCorner(mContext, R.drawable.icon_patent_default_logo, iv)
                } else {
                    ImageLoader.loadCommonAvatarImage(mContext, it.mPatentLogoUrl, iv)
                }
            }
            titleTv?.text = it.mPatentTitleStr
            typeTv?.text = it.mPatentTypeStr
            ownerKeyTv?.text = it.mPatentOwnerKeyStr
            // mPatentOwnerStr is non-null, so only a blank value is replaced by "--".
            ownerTv?.text = if (it.mPatentOwnerStr.isBlank()) "--" else it.mPatentOwnerStr
            applyDateTv?.text = it.mPatentApplyDateStr
            applyNumTv?.text = it.mPatenOutNumStr
            statusTv?.text = it.mPatentStatusStr
            noticeLly?.showIf(it.haveNoticeChange)
            redDotIv?.showIf(it.isShowRedDot)
            // addMonitorView gets the inner text view to style. Its Boolean result alone decides
            // whether the whole button is shown.
            addMonitorBtn?.showIf(it.addMonitorView(addMonitorTv))
            // saleBtnView is handed the button itself, and its result sets the button's
            // visibility.
            saleBtn?.let { btn -> btn.showIf(it.saleBtnView(btn)) }
        }

    }

    companion object

    /**
     * The contract bound data must meet for this holder.
     */
    interface PatentMonitorData {
        val mPatentLogoUrl: String?
        val mPatentTitleStr: CharSequence?
        val mPatentTypeStr: String?
        val mPatentOwnerKeyStr: String?
        val mPatentOwnerStr: CharSequence
        val mPatentApplyDateStr: String?
        val mPatenOutNumStr: CharSequence?
        val mPatentStatusStr: CharSequence?
        val mPatentApplyNumStr: String?
        val mPatentId: String?
        fun addMonitorView(stateTv: TextView?): Boolean
        fun saleBtnView(stateTv: TextView?): Boolean
        val haveNoticeChange: Boolean
        val isShowRedDot: Boolean
    }

}
