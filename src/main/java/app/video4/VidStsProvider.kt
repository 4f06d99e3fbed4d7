/*
 * Hands out Aliyun VidSts playback credentials and caches them in one shared VidSts. getVidSts
 * returns a copy at once when the cached token is present and under 1,800,000 ms old. Otherwise it
 * posts {"userType":1}, stores the returned key id, secret and token in the shared object, stamps
 * lastFetchTime and returns a copy. Each caller gets a new VidSts carrying its own vid, subscribed
 * on the io scheduler and observed on the main thread.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.video4

import android.util.ArrayMap
import com.aliyun.player.source.VidSts
import com.google.gson.Gson
import com.calnorix.aliyunmedaillib.player.bean.AliYunBaseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.httpClient
import network.parseResult
import okhttp3.MediaType
import okhttp3.RequestBody

object VidStsProvider {
    private val stsLazy = lazy { createVidSts() }

    private var lastFetchTime = 0L

    private fun createVidSts() = VidSts()

    private fun fetchStsFromServer(vid: String?): Observable<VidSts> {
        val params = ArrayMap<String, Any?>()
        params["userType"] = 1
        val json = Gson().toJson(params)
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)
        return httpClient().postJson("/qzd-bff-app/qzd/v1/common/getAliYunVod", body)
                .parseResult(AliYunBaseModel::class.java).map l@{ data ->
            lastFetchTime = System.currentTimeMillis()
            sharedVidSts.vid = vid
            sharedVidSts.accessKeyId = data.data.accessKeyId
            sharedVidSts.accessKeySecret = data.data.accessKeySecret
            sharedVidSts.securityToken = data.data.securityToken
            return@l createVidSts(vid)
        }
    }

    private val sharedVidSts: VidSts
        get() = stsLazy.value

    private fun createVidSts(vid: String?): VidSts {
        return VidSts().apply {
            this.vid = vid
            accessKeyId = sharedVidSts.accessKeyId
            accessKeySecret = sharedVidSts.accessKeySecret
            securityToken = sharedVidSts.securityToken
        }
    }

    fun getVidSts(vid: String? = null): Observable<VidSts> {
        // Both conditions must hold, so a non-empty token fetched 31 minutes ago is fetched again.
        val usableCache = !sharedVidSts.securityToken.isNullOrEmpty()
                && (System.currentTimeMillis() - lastFetchTime < 30 * 60 * 1000L)
        return (if (usableCache) {
            sharedVidSts.vid = vid
            Observable.just(createVidSts(vid))
        } else {
            fetchStsFromServer(vid)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
