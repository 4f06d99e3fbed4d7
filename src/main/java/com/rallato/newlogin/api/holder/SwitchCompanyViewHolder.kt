/*
 * Shows one company row by binding a FirstCompanySimpleModel into a UserCompanyItem and reports
 * taps on it. initView stores the cast root view, update binds each item together with its
 * isSelect flag, and a click posts an ActionItem carrying the current mData to the holder's
 * SimpleViewModel actionLiveData for an observer elsewhere.
 */
package com.rallato.newlogin.api.holder

import android.view.View
import android.view.ViewGroup
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel
import com.rallato.recommend.company.view.UserCompanyItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

class SwitchCompanyViewHolder(
        parent: ViewGroup,
        view: UserCompanyItem
) : BaseViewHolder<FirstCompanySimpleModel>(parent, view) {
    private lateinit var rootView: UserCompanyItem


    override fun initView(rootView: View) {
        super.initView(rootView)
        // The cast throws if the root is not a UserCompanyItem, and update reads this lateinit
        // field, so it must be set before the first bind.
        this.rootView = rootView as UserCompanyItem
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // mData is read when the tap happens, so the action carries whichever item was bound
            // last.
            holderViewModel(SimpleViewModel::class.java).actionLiveData
                    .value = ActionItem("SwitchCompanyViewHolder_change_company_click_action", mData)
        }
    }

    override fun update(data: FirstCompanySimpleModel, payloads: MutableList<Any>) {
        super.update(data, payloads)

        rootView.bind(data, data.isSelect)
    }
}
