/*
 * Binds a PermissionItem to a row with a logo, name, description and switch, and reports taps on
 * the switch. update copies the item's state into the views. The click listener flips the switch,
 * writes the new state back to the bound item's isSelected and posts an ActionItem on the holder's
 * SimpleViewModel. initView must assign the lateinit views before initListener or update uses
 * them, or those calls throw.
 */
package com.rallato.clientapp.org.management.addSubAdmin.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.org.R
import com.rallato.clientapp.vendor.switchbuttom.SwitchButton
import com.rallato.clientapp.vendor.utils.setViewVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ImageLoader

class AdminPermissionTypeHolder(parent: ViewGroup, id: Int = R.layout.item_admin_permission_type_layout) :
    BaseViewHolder<AdminPermissionTypeHolder.PermissionItem>(parent, id) {

    private val parentGroup: ViewGroup = parent

    lateinit var logoIv: ImageView
    lateinit var nameTv: TextView
    lateinit var selectBtn: SwitchButton
    lateinit var tvDesc: TextView
    override fun initView(rootView: View) {
        super.initView(rootView)
        logoIv = rootView.findViewById(R.id.logo_iv)
        nameTv = rootView.findViewById(R.id.name_tv)
        selectBtn = rootView.findViewById(R.id.select_btn)
        tvDesc = rootView.findViewById<TextView>(R.id.tvDesc)


    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The switch is flipped by hand here. isSelected is then read back from the switch, so the
        // model matches what is shown.
        selectBtn.setOnClickListener {
            if (selectBtn.isOpen()) {
                selectBtn.showClosed()
            } else {
                selectBtn.showOpen()
            }
            // Before any item is bound, mData is null and nothing is written. The event is still
            // posted, with a null payload.
            mData?.isSelected = selectBtn.isOpen()
            holderViewModel(SimpleViewModel::class.java).actionLiveData.setValue(
                ActionItem(
                    "AdminPermissionTypeHolder_event_click",
                    mData
                )
            )

        }
    }

    override fun update(data: PermissionItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Total-type rows get bold text. Logo visibility is set from isTotalType being false, and
        // the image is loaded either way.
        nameTv.paint.isFakeBoldText = data.isTotalType
        logoIv.setViewVisible(data.isTotalType == false)
        ImageLoader.loadImage(mContext, data.showLogoUrl, logoIv)
        nameTv.text = data.showName

        // Both branches set the switch, so it shows only the current item's isSelected and not
        // that of an earlier bind.
        if (data.isSelected) {
            selectBtn.showOpen()
        } else {
            selectBtn.showClosed()
        }
        // This test is true for null and for "", so both hide the description. For example, desc
        // "" gives isEmpty() true, which is not false, so the view is GONE.
        if (data.desc?.isEmpty() != false) {
            tvDesc.visibility = View.GONE
        } else {
            tvDesc.text = data.desc
            tvDesc.visibility = View.VISIBLE
        }
    }

    companion object

    /**
     * Contract for a row model: read-only display values, plus isSelected, which the holder writes
     * on click.
     */
    interface PermissionItem {
        val showName: String?; //展示名称
        val showNameCode: String?; //权限的编码
        val showLogoUrl: String?; //展示图标地址
        val desc: String?; //权限描述
        val isTotalType: Boolean; //是否是全部权限
        var isSelected: Boolean; //是否已经被选择
        val tagId: String //标记
    }
}
