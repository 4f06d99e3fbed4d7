/*
 * Data source contract for listing a company's invite users page by page and for submitting one
 * review decision; GarlaDexPresenter calls it and GarlaDexRepo implements it.
 */
package app.garladex

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.org.addapply.bean.ApplyForJoinCompanyBean
import io.reactivex.Observable
import op.BaseDataSource

interface GarlaDexApi : BaseDataSource {
  fun fetchInviteUsers(
    pagingDataHelper: PagingDataHelper,
    companyId: String,
    reviewerType: String,
    status: String?,
  ): Observable<ApplyForJoinCompanyBean.ApplyForJoinCompanyWrappBean>

  fun reviewInviteUser(inviteId: String, status: String, refuseMsg: String?): Observable<StringBean>
}
