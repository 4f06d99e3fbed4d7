/*
 * Posts a request for the phone number bound to a user identity and returns the parsed response as
 * an Observable.
 */
package app.user3

import android.annotation.SuppressLint
import app.debug.UrlConfig
import network2.getApiService
import network2.parseJson
import com.rallato.clientapp.common.common.bean.UserBindPhoneModel
import io.reactivex.Observable

class UserBindApi {
    companion object {

        @SuppressLint("CheckResult")
        fun fetchUserBindPhone(
            identifier: String?,
            phone: String?,
            imType: Int,
            telA: String?,
            sourceData: String?
        ): Observable<UserBindPhoneModel.WapperUserBindPhoneModel> {
            // Only non-null arguments become entries, so absent values are left out rather than
            // sent as null; imType is always included, as its decimal string.
            val map = HashMap<String, String>().apply {
                if (phone != null) {
                    this["phone"] = phone
                }
                this["imType"] = imType.toString()

                if (identifier != null) {
                    this["identifier"] = identifier
                }
                if (telA != null) {
                    this["telA"] = telA
                }
                if (sourceData != null) {
                    this["sourceData"] = sourceData
                }
            }
           // The path is resolved through UrlConfig.buildBffPath, and the JSON reply is mapped to
           // WapperUserBindPhoneModel.
           return getApiService().postJson(UrlConfig.buildBffPath("qzd/v1/userinfo/getUserBindPhone"),map).parseJson(UserBindPhoneModel.WapperUserBindPhoneModel::class.java)
        }
    }
}
