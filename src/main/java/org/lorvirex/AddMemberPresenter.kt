/*
 * Declares the member screen's presenter actions: load a member, its company options or the
 * position list, and save one member or a list, each given a nullable StateView along with its
 * request.
 */
package org.lorvirex

import app.signature.viewmodel.StateView
import com.rallato.clientapp.org.WebUserCompanyInfoParams
import op.BaseMvpView

interface AddMemberPresenter : BaseMvpView {
    fun loadUserInfo(viewState: StateView?, companyId: String, identifier: String)
    fun updateNewMember (viewState: StateView?, webUserCompanyInfoParam: WebUserCompanyInfoParams)
    fun addNewMemberList(viewState: StateView?, webUserCompanyInfoParams: MutableList<WebUserCompanyInfoParams>)
    fun loadPositions(viewState: StateView?, isClick: Boolean)
    fun loadCompanyOption(viewState: StateView?, companyId: String)
}
