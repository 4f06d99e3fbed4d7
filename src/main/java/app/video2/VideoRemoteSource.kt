/*
 * Issues the short-video HTTP requests. Each method puts its parameters into a string map and has
 * RequestBuilder combine them with HttpClient's base URL and an endpoint path. It then asks
 * HttpClient for the matching wrapper class and maps the wrapper down to its payload. No state is
 * kept between calls, so the methods can be called in any order.
 */
package app.video2

import network2.HttpClient
import network2.RequestBuilder
import com.rallato.clientapp.common.common.api.bean.ListX
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.shortvideo.bean.VideoProblemBean
import com.rallato.clientapp.shortvideo.bean.VideoServiceCardBean
import io.reactivex.Observable

class VideoRemoteSource {

    /**
     * current is the page number, sent as text. The page size is fixed at 10, so callers advance
     * current to move through the videos.
     */
    fun fetchVideos(resourceId: String, current: Int): Observable<ListX<VideoBean>> {
        val params = mapOf(
            "resourceId" to resourceId,
            "platform" to "1",
            "pageSize" to "10",
            "current" to current.toString()
        )
        return HttpClient.request(
            RequestBuilder.buildRequest(HttpClient.getBaseUrl(), "/qzd-bff-app/qzd/v1/resource/findVideosForApp", params),
            VideoBean.VideoListWrapper::class.java
        )
            .map {
                it.data
            }
    }

    /**
     * Sends no page number and asks for 3 records, returning only the records list from the
     * wrapper's data.
     */
    fun fetchSameQuestionAnswers(resourceId: String): Observable<List<VideoProblemBean>> {
        val params = mapOf(
            "resourceId" to resourceId,
            "platform" to "1",
            "relationType" to "2",
            "pageSize" to "3"
        )
        return HttpClient.request(
            RequestBuilder.buildRequest(HttpClient.getBaseUrl(), "/qzd-bff-app/qzd/v1/resource/sameQuestionAnswer", params),
            VideoProblemBean.Wrapper::class.java
        )
            .map {
                it.data.records
            }
    }

    fun fetchVideoServiceCards(resourceId: String, contentLabelCode: String): Observable<List<VideoServiceCardBean>> {
        val params = mapOf(
            "resourceId" to resourceId,
            "contentLabelCode" to contentLabelCode
        )
        return HttpClient.request(
            RequestBuilder.buildRequest(HttpClient.getBaseUrl(), "/qzd-bff-app/qzd/v1/resource/page/findVideoServiceCard", params),
            VideoServiceCardBean.Wrapper::class.java
        )
            .map {
                it.data.records
            }
    }

}
