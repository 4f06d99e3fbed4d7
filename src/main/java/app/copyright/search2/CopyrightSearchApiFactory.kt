package app.copyright.search2

import app.config.LoginProvider
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.loadVisitorCount
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightInQueryBean
import io.reactivex.Observable
import network2.parseAs
import network2.requestBuilder
import app.scheme.CopyrightUrls

object CopyrightSearchApiFactory {

    @JvmStatic
    fun create(): CopyrightSearchApi {
        return object : CopyrightSearchApi {

            override fun searchCopyright(
                ename: String, type: String, eid: String?, pagingDataHelper: PagingDataHelper
            ): Observable<CopyrightInQueryBean.CopyrightInQueryWrapperBean> {
                // Only first-page VIP searches make the count call. Later pages and other users go
                // straight to fetchRecords.
                return if (LoginProvider.provider.isVipUser() && pagingDataHelper.isFirstPage()) {
                    Observable.zip(
                        loadVisitorCount((if (ename.isEmpty()) {
                            "cbq_001"
                        } else {
                            "qy_xq_003"
                        }),pagingDataHelper),
                        fetchRecords(ename, type, eid, pagingDataHelper),
                        { _: Int, data: CopyrightInQueryBean.CopyrightInQueryWrapperBean -> data })
                } else {
                    fetchRecords(ename, type, eid, pagingDataHelper)
                }
            }

            private fun fetchRecords(
                ename: String, type: String, eid: String?, pagingDataHelper: PagingDataHelper
            ): Observable<CopyrightInQueryBean.CopyrightInQueryWrapperBean> {
                val params = HashMap<String, String>()
                params["ename"] = ename
                params["type"] = type
                // A null eid leaves the key out of the map instead of sending an empty value.
                eid?.let { params["eid"] = it }
                // The helper writes its current paging values into the same map that is sent.
                pagingDataHelper.fillCurrentStringParams(params)
                return requestBuilder().request(
                    CopyrightUrls.getQueryUrl(),
                    params
                ).parseAs(
                    CopyrightInQueryBean.CopyrightInQueryWrapperBean::class.java
                ).bindPaging(pagingDataHelper)
            }
        }
    }
}
