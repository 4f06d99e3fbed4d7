/*
 * Binds one company search result to a card. A logo URL shows the logo image; without one, the
 * short name is shown on a random background. The title is set and the selection state is applied
 * to the right icon. A tap anywhere on the card posts an ActionItem carrying the bound model to
 * the holder's SimpleViewModel, for the list owner to react to. `initView` must run before
 * `update`, because the views are lateinit.
 */
package com.rallato.newlogin.associated.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.vendor.utils.bindSelectedState
import com.rallato.newlogin.R
import com.rallato.newlogin.associated.bean.QccCompanySimpleModel
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.CropMode
import app.util4.ImageLoader

/**
 * @des 企业关联 - 企业信息卡片
 */
class AssociatedCompanyViewHolder(parent: ViewGroup, layoutId: Int = R.layout.view_holder_associated_company_layout) :
    BaseViewHolder<QccCompanySimpleModel>(parent, layoutId) {
    companion object

    /**
     * Assigned in `initView`. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerIv: ImageView
    private lateinit var headerTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var rightBtn: ImageView

    override fun initView(rootView: View) {
        super.initView(rootView)
        headerIv = rootView.findViewById(R.id.header_iv)
        headerTv = rootView.findViewById(R.id.header_tv)
        titleTv = rootView.findViewById(R.id.title_tv)
        rightBtn = rootView.findViewById(R.id.right_tv_btn)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The listener covers the whole card, not only rightBtn. It reads mData at click time, so
        // a recycled holder reports its current item.
        rootView.setOnClickListener {
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value =
                ActionItem("AssociatedCompanyViewHolder_right_iv_click_action", mData)
        }
    }

    override fun update(data: QccCompanySimpleModel, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // A non-empty payload is a partial refresh. For example, a selection toggle updates only
        // rightBtn and avoids reloading the logo or redrawing a new random background.
        if (payloads.isEmpty()) {
            if (!data.companyLogo.isNullOrEmpty()) {
                headerIv.isVisible = true
                // Both views are toggled on every full bind, because a recycled holder keeps the
                // visibility left by its previous item.
                headerTv.isVisible = false
                //图片
                ImageLoader.loadImageWithOptions(
                    mContext,
                    headerIv,
                    data.companyLogo,
                    CropMode.FITCENTER,
                    R.dimen.common_8,
                    0,
                    0
                )
            } else {
                //文字
                headerIv.isVisible = false
                headerTv.isVisible = true
                headerTv.text = data.companyShortName()
                // A fresh random drawable is made on each full bind, so the same company may
                // change color after rebinding.
                headerTv.background = CommonHelper.createRandomDrawable()
            }
            titleTv.text = data.titleText
        }
        // Sits outside the payload check, so it runs on every update.
        rightBtn.bindSelectedState(data.isSelected)
    }
}
