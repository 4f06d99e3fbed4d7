/*
 * Builds the requests behind GarlaDexApi. Each method puts its arguments into a string map, and
 * null optional values are left out rather than sent empty. reviewInviteUser serializes the map
 * into a JSON body. fetchInviteUsers also adds paging fields and passes the reply through
 * bindPaging. Neither sets schedulers, so threading is left to whoever subscribes.
 */
package app.garladex

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.org.addapply.bean.ApplyForJoinCompanyBean
import app.debug.UrlConfig
import app.util4.JsonUtils
import app.util4.StringUtils
import io.reactivex.Observable
import network2.getApiService
import network2.parseJson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import op.BaseModel
import java.util.HashMap

class GarlaDexRepo : BaseModel(), GarlaDexApi {
  override fun reviewInviteUser(
    inviteId: String,
    status: String,
    refuseMsg: String?,
  ): Observable<StringBean> {
    val params =
        HashMap<String, String>().apply {
          put("inviteId", inviteId)
          put("status", status)
          // A null refusal message adds no refuseMsg key at all.
          refuseMsg?.let { put("refuseMsg", it) }
        }
    // The map is serialized with JsonUtils and sent as a UTF-8 JSON body.
    val body =
        RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            StringUtils.orDefault(JsonUtils.toJson(params), ""),
        )
    return getApiService()
        .postBody(
            UrlConfig.buildBffPath("qzd/v1/company/invite/reviewNewInviteUser"),
            body,
        )
        .parseJson(
            StringBean::class.java,
        )
  }

  override fun fetchInviteUsers(
    pagingDataHelper: PagingDataHelper,
    companyId: String,
    reviewerType: String,
    status: String?,
  ): Observable<ApplyForJoinCompanyBean.ApplyForJoinCompanyWrappBean> {
    val params =
        HashMap<String, String>().apply {
          put("companyId", companyId)
          put("reviewerType", reviewerType)
          // With a null status the request has no status filter key.
          status?.let { put("status", it) }
        }
    // This must run before the post because the same map is sent; it adds the paging fields to the
    // filters.
    pagingDataHelper.fillPageStringParams(params)
    return getApiService()
        .postJson(
            UrlConfig.buildBffPath("qzd/v1/company/invite/getNewCompanyInviteUserList"),
            params,
        )
        .parseJson(
            ApplyForJoinCompanyBean.ApplyForJoinCompanyWrappBean::class.java,
        )
        .bindPaging(pagingDataHelper)
  }
}
