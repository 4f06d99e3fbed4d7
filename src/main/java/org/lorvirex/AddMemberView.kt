/*
 * Declares the callbacks the member screen's presenter uses to hand results back: the member
 * paired with its filled company options, the position list with the flag from its request, the
 * save results, the company options, and a load-failure signal.
 */
package org.lorvirex

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.org.WebUserCompanyInfoParams
import com.rallato.clientapp.org.addMember.bean.CompanyOptionModel
import com.rallato.clientapp.org.addMember.bean.DataDictionary
import op.Adapter
import op.ToastView

interface AddMemberView : Adapter<AddMemberPresenter>, ToastView {
    fun showUserInfo(userInfoPair: Pair<WebUserCompanyInfoParams, CompanyOptionModel.CompanyOptionModelWrapperBean>)
    fun showLoadError()
    fun showPositions(clickable: Boolean, bean: DataDictionary.WreaperDataDictionary)
    fun showAddMemberResult(bean: StringBean)
    fun showUpdateResult(bean: String)
    fun showCompanyOption(bean: CompanyOptionModel)
}
