/*
 * Decides when a search callback may run, using the last intent code cached for a search text. If
 * the new text equals or extends the cached key, the callback runs at once. Otherwise it runs
 * after a 500 ms coroutine wait. fetchIntentCode posts the text, and its success handler on the
 * main thread caches the key and code and cancels any pending wait, which makes that wait call
 * back at once. A non-zero type sets enabled to false, after which every callback runs straight
 * through.
 */
package com.rallato.clientapp.container.global.home.viewModel

import com.rallato.clientapp.container.global.home.bean.SearchIntent
import com.rallato.clientapp.container.global.home.bean.WrapSearchIntent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network2.HttpClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class IntentionWait {
    /**
     * At most one pending wait is tracked; each waitResult replaces it, and a loaded intent
     * cancels it.
     */
    private var waitJob: Job? = null
    /**
     * Disposed before each new request, so only the latest input's response can reach the cache.
     */
    private var searchDisposable: Disposable? = null
    //是否启用
    var enabled = true

    // 这里体现了缓存思想
    var lastSearch: Pair<String, String>? = null
        /**
         * The first value is the search key and the second its intent code; only cacheIntent
         * assigns it.
         */
        private set

    /**缓存实现，逻辑
     *如果没有数据，延时后再回调
     *如果文字完全相等，或以缓存文字为前缀变长，直接回调
     *其他情况，延时 500 毫秒后再回调
     */

    fun onSearchChanged(currentSearch: String, call: () -> Unit, scope: CoroutineScope) {
        if (!enabled) {
            call()
        } else {
            lastSearch?.let {
                if (currentSearch == it.first) {
                    call()
                } else {
                    // With "abc" cached, "abcd" calls at once, while "ab" or "abx" waits.
                    if (currentSearch.length > it.first.length && currentSearch.startsWith(it.first)) {
                        call()
                    } else {
                        waitResult(scope, call)
                    }
                }
            } ?: waitResult(scope, call)
        }
    }

    private fun unwrapIntent(it: WrapSearchIntent) = it.data
    private fun onIntentLoaded(search: String, intent: SearchIntent) {
        cacheIntent(search, intent.appIntentCode ?: "")
        waitJob?.let {
            if (it.isActive) {
                // This cancellation lands in waitResult's catch, which runs the callback once on
                // Main.
                it.cancel(CancellationException())
            }
        }
    }

    private fun ignoreError(e: Throwable) {

    }

    private fun cacheIntent(
        searchKey: String,
        code: String
    ) {
        // Results that arrive after caching has been disabled, or for an empty key, are not
        // stored, since every search would extend an empty key.
        if (enabled && searchKey.isNotEmpty()) {
            lastSearch = searchKey to code
        }
    }

    /// 请求搜索意图码并缓存
    fun fetchIntentCode(
        input: String,
        type: Int?
    ) {
        // A null type counts as 0; any other value turns caching off until enabled is set to true
        // again.
        if ((type ?: 0) != 0) {
            enabled = false
        }
        if (enabled) {
            searchDisposable?.dispose()
            searchDisposable = HttpClient.execute(
                HttpClient.requestBuilder().post(
                    url = "/qzd-bff-app/qzd/v1/search/comprehensive/findSearchIntentCode",
                    body = RequestBody.create(
                        "application/json;charset=utf-8".toMediaTypeOrNull(),
                        JSONObject().apply { put("prefix", input) }.toString()
                    )
                ),
                WrapSearchIntent::class.java
            )
                .subscribeOn(Schedulers.io())
                .map { unwrapIntent(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { intent ->
                        onIntentLoaded(input, intent)
                    }, {
                        // On failure lastSearch stays as it was, so a pending wait runs its full
                        // 500 ms.
                        ignoreError(it)
                    }
                )
        }
    }

    private fun waitResult(scope: CoroutineScope, call: () -> Unit) {
        waitJob?.cancel()
        waitJob = scope.launch(Dispatchers.IO) {
            var delivered = false
            /// 等500 毫秒再说
            try {
                delay(500)
                /// 如果500 毫秒内还没有被中断,在主线程回调
                withContext(Dispatchers.Main) {
                    // Set before call() so a cancellation during the callback does not trigger the
                    // catch's second call.
                    delivered = true
                    call()
                }
            } catch (exp: Exception) {
                // A cancellation before the Main block ran still runs the callback once, so a wait
                // cut short by a loaded intent, or replaced by a newer wait, calls back at once on
                // Main instead of being dropped.
                if (exp is CancellationException && !delivered) {
                    /// 被中断时仍在主线程回调一次
                    scope.launch(Dispatchers.Main) {
                        call()
                    }
                }
            }
        }
    }
}
