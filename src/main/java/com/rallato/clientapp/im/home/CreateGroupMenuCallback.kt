/*
 * Handles the create-group menu item. It runs openAuthCheck with the fragment's activity,
 * lifecycle and the create-group title, and hands it a block that routes to the group member
 * selection page with fixed parameters.
 */
package com.rallato.clientapp.im.home

import android.net.Uri
import com.rallato.clientapp.common.openAuthCheck
import com.rallato.clientapp.im.R
import com.rallato.greendao.auth.CompanyNewAuthModel
import popup.PopItemCallBack
import unnamed.Router

/**
 * 创建群组
 */
class CreateGroupMenuCallback(private val fragment: MessageFragment) :
    PopItemCallBack {
    override fun call() {
        // No auth model is supplied here; the value passed to openAuthCheck is always null.
        val companyNewAuthModel: CompanyNewAuthModel? = null
        openAuthCheck(
            fragment.requireActivity(),
            fragment.lifecycle,
            companyNewAuthModel,
            true,
            fragment.resources.getString(R.string.menu_create_group_str),
        ) {
            Router.openWithParams(
                Uri.parse("qzd://app/org/skipToGroupSelectMemberActivityFormResult"),
                fragment.requireActivity(),
                "fromView" to 5,
                "isCanAddExt" to 0,
                "requestCode" to 5
            )
        }
    }
}
