/*
 * Toggles a resource's collected state through a route call wrapped in an Observable. A new call
 * disposes the previous subscription, so only the latest request is observed. A result of true
 * posts a global change event; failures are logged. isNetworkAvailable reports validated
 * connectivity.
 */
package app.msgqueue

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.route.RouteBuilder
import app.router3.ResultCode
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class FavoriteCollector {

    private var disposable: Disposable? = null

    /**
     * 添加或取消收藏
     */
    fun toggleCollection(
        collectionFlag: Int,
        resourceId: String?,
        word: String?
    ) {
        // Drops an earlier pending request so its result is ignored.
        disposable?.dispose()

        disposable = Observable.create<Boolean> { emitter ->
            val router = RouteBuilder("qzd://app/me/reqContentCollection")
                .putExtra("collectionFlag", collectionFlag)
                .putExtra("businessId", resourceId ?: "")
                .putExtra("type", 5)
                .putExtra("word", word)

            router.startWithCallback { result ->
                if (result.code == ResultCode.SUCCESS) {
                    // On success the route's data is read as a Boolean.
                    val isCollected = result.data as Boolean
                    emitter.onNext(isCollected)
                } else {
                    emitter.onError(result.error!!)
                }
            }
        }.subscribe({ isCollected ->
            // 发送全局状态变更通知
            if (isCollected) {
                // Only a true result is broadcast.
                LiveEventBus.get<Any>("Collection_state_change_action").post(true)
            }
        }, { throwable ->
            // 记录错误日志
            Log.e("FavoriteCollector", "toggleCollection failed", throwable)
        })
    }

    /**
     * 检查网络状态
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context is treated as connected.
        if (context == null) {
            return true
        }
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork
        )
        // Requires a validated network, not just a connected one. No active network gives null
        // capabilities, so the result is false.
        return capabilities?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        ) == true
    }
}
