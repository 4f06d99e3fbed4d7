/*
 * Cancels trademark or patent monitoring: each method posts a one-field JSON body to a relative
 * path through apiService, parses the reply as StringBean and maps it to its data string. The
 * file-level suppression lets the deprecated static MediaType.parse and RequestBody.create calls
 * compile.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.scheme

import com.google.gson.Gson
import com.rallato.clientapp.common.common.api.bean.StringBean
import io.reactivex.Observable
import network2.apiService
import network2.parseResponse
import okhttp3.MediaType
import okhttp3.RequestBody

/** 专利监控任务\商标监控任务
 */
class MonitorApi {

    companion object{

        fun cancelTrademarkMonitor(applyCode :String): Observable<String> {
            val params = HashMap<String,String>().apply {
                // The body becomes {"reg_num":"<applyCode>"}; the patent call differs only in its
                // app_num key and its path.
                put("reg_num",applyCode)
            }
            val gson =
                Gson().toJson(params)
            val requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                gson
            )
            return apiService().post(
                "/qzd-bff-ips/trademark/monitor/cancelMonitorTrademark",
                requestBody)
                .parseResponse(StringBean::class.java)
                .map {
                    // Only the data field of the parsed bean is emitted, and its other fields are
                    // dropped here.
                    return@map it.data }
        }
        fun cancelPatentMonitor(applyCode: String): Observable<String> {
            val params = HashMap<String,String>().apply {
                put("app_num",applyCode)
            }
            val gson =
                Gson().toJson(params)
            val requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                gson
            )
            return apiService().post(
                "/qzd-bff-ips/patent/monitor/cancelPatentMonitor",
                requestBody
            )
                .parseResponse(StringBean::class.java)
                .map {
                    return@map it.data
                }
        }
    }
}
