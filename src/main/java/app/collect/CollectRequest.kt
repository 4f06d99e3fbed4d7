/*
 * Gives the collect pages a shared submitAction. It posts a JSON string to one collect endpoint
 * and turns the boolean in the reply into the stream's value. The subclasses shown override only
 * fetchPage.
 */
package app.collect

import com.rallato.clientapp.common.common.api.bean.BooleanBean
import com.rallato.clientapp.me.content.content.ContentRepository
import io.reactivex.Observable
import network2.apiService
import network2.parseJsonAsync as parseJsonResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * 取消收藏请求基类
 */
abstract class CollectRequest : ContentRepository {

    override fun submitAction(params: String): Observable<Boolean> {
        val requestBody = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), params)
        return apiService
            .postBody("/qzd-bff-app/qzd/v1/collect/new/collect", requestBody)
            .parseJsonResult(BooleanBean::class.java)
            .map { bean -> bean.data }
            .doOnNext { result ->
                if (!result) {
                    // Throwing inside doOnNext ends the stream with onError, so subscribers see a
                    // false reply as a failure and never as a false value.
                    throw Exception("取消失败")
                }
            }
    }

}
