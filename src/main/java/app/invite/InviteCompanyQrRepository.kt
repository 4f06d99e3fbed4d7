/*
 * Sends a codeId to the invite-by-QR endpoint and emits a string taken from the response.
 */
package app.invite

import op.BaseDataSource
import app.debug.UrlConfig
import network2.HttpClient
import com.rallato.clientapp.common.common.api.bean.StringBean
import io.reactivex.Observable

public class InviteCompanyQrRepository : BaseDataSource {
    /**
     * 通过codeId请求邀请入驻接口
     */
    fun createInviteCode(codeId: String): Observable<String> {
        val params: MutableMap<String, String> = linkedMapOf()
        params["codeId"] = codeId
        // The response is parsed into StringBean and then mapped to its data field, so subscribers
        // receive only that string.
        return HttpClient.parseResponse(HttpClient.api().request(UrlConfig.buildBffPath("qzd/v1/company/invite/inviteCompanyByQR"), params, null), StringBean::class.java).map { it.data }
    }
}
