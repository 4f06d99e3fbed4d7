/*
 * Fetches digital video data: the full video list, plus paged questions and service cards. Each
 * call unwraps its response wrapper down to the records list.
 */
package app.video2

import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.shortvideo.bean.VideoProblemBean
import com.rallato.clientapp.shortvideo.bean.VideoServiceCardBean
import io.reactivex.Observable
import network2.apiService
import network2.parseResponse

class VideoListApi {

    /**
     * Because this is a getter, every read builds a new request Observable.
     */
    val digitalVideos: Observable<List<VideoBean>>
        get() = apiService.get("/qzd-bff-app/qzd/v1/resource/findDigitalVideos")
                .parseResponse(VideoBean.AffairWrapper::class.java)
                .map(VideoBean.AffairWrapper::data)

    /**
     * Every numeric argument is sent as a string, and only the page's records are emitted, without
     * the paging fields around them.
     */
    fun getProblems(current: Int, pageSize: Int, businessCode: String, requestUrl: String): Observable<List<VideoProblemBean>> =
        apiService
                .postJson("/qzd-bff-app/qzd/v1/resource/page/findDigitalVideoQuestion",
                        mapOf("current" to current.toString(),
                        "pageSize" to pageSize.toString(),
                        "businessCode" to businessCode,
                        "requestUrl" to requestUrl))
                .parseResponse(VideoProblemBean.Wrapper::class.java)
                .map {
                    it.data.records
                }

    /**
     * The page size is fixed at 20 here, while getProblems takes it from the caller.
     */
    fun getServiceCards(current: Int, resourceId: String): Observable<List<VideoServiceCardBean>> =
            apiService.postJson("/qzd-bff-app/qzd/v1/resource/page/findDigitalVideoServiceCard",
                    mapOf("current" to current.toString(), "pageSize" to "20", "resourceId" to resourceId))
                    .parseResponse(VideoServiceCardBean.Wrapper::class.java)
                    .map {
                        it.data.records
                    }

}
