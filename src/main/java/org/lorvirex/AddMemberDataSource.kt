/*
 * Declares the data operations for adding and editing company members, each returning an RxJava
 * Observable: loading a member together with the company's options, fetching options or positions,
 * and saving one member or a list of them.
 */
package org.lorvirex

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.org.WebUserCompanyInfoParams
import com.rallato.clientapp.org.addMember.bean.CompanyOptionModel
import com.rallato.clientapp.org.addMember.bean.DataDictionary
import io.reactivex.Observable
import op.BaseDataSource

interface AddMemberDataSource : BaseDataSource {
    /**
     * Emits the member and the company options together, with the option values already filled in
     * from that member.
     */
    fun loadUserInfoWithOptions(companyId: String, identifier: String) : Observable<Pair<WebUserCompanyInfoParams, CompanyOptionModel.CompanyOptionModelWrapperBean>>
    fun getCompanyOption(companyId: String): Observable<CompanyOptionModel.CompanyOptionModelWrapperBean>
    fun getPosition(): Observable<DataDictionary.WreaperDataDictionary>
    fun updateNewMember (webUserCompanyInfoParam: WebUserCompanyInfoParams): Observable<String>
    fun addNewMemberList(webUserCompanyInfoParams: List<WebUserCompanyInfoParams>) : Observable<StringBean>

}
