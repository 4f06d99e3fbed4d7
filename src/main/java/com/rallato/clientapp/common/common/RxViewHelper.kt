/*
 * Drives a page's StateView through loading, empty, content and error states as an RxJava
 * Observable or a Kotlin Flow runs, and highlights keywords in list items. Both bind functions
 * hold the views weakly. They show the loading state when the stream starts and choose empty or
 * content for each result by its type. They map ApiException codes to network-error, no-permission
 * or error views, then finish any search refresh and call hide when the stream ends. Every
 * empty-or-content choice goes through the private applyEmptyState, and a null stateView returns
 * the stream unchanged.
 */
package com.rallato.clientapp.common.common

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.BeanSerializableList
import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.BeanNullableIps
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.api.bean.WBean
import app.api.Highlightable
import network2.HttpClient
import io.reactivex.Observable
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import net.ApiException
import app.signature.viewmodel.StateView
import app.util4.TextHelper
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import op.ToastView
import v4.BaseSearchView

/**
 * Description - 响应式页面操作，与业务无关的，绑定到页面View
 * 1、处理 页面 StateView 状态；
 *
 */

/**
 * 添加显示状态控制
 */
fun setEmptyState(stateView: StateView?, isEmpty: Boolean) {
    // True shows the empty view and false shows content; a null stateView changes nothing.
    applyEmptyState(stateView, isEmpty)
}

/**
 *  高亮处理
 *
 * @param keyword 高亮关键字
 * @param color 高亮颜色
 */
fun <T> Observable<out List<out T>>.highlightOnNext(keyword: String?, color: Int): Observable<out List<T>> {
    // Runs as a side effect: each list is passed downstream as the same object, with its
    // Highlightable items changed in place through their highlight callback, and other items are
    // left alone.
    return doOnNext {
        it?.forEach { item ->
            if (item is Highlightable) {
                item.highlight { text ->
                    return@highlight keyword?.let { TextHelper.splitKeywords(it) }?.let {
                        TextHelper.highlightKeywords(text.toString(), it,
                            color)
                    } ?: text
                }
            }
        }
    }
}

/* ************************************************* */

/**
 * 绑定事件状态，加载中，网络问题，为空，加载失败
 */
fun <T> Observable<T>.bindStateViewObservable(
    stateView: StateView?,
    commonFunView: ToastView?,
): Observable<T> {
    // Weak references keep the stream from holding the views strongly, and every callback reads
    // them again and skips its work once they are cleared.
    val stateViewWeak = WeakReference(stateView)
    val commonFunViewWeak = WeakReference(commonFunView)
    // With a null stateView the function returns the receiver as it is, with no state binding.
    return stateView?.let {
        return this.doOnSubscribe { disposable ->
            stateViewWeak.get()?.show2()
        }.doOnNext { result ->
            commonFunViewWeak.get()?.let {
                // Empty or content is set only while commonFunView is still referenced and reports
                // itself alive, so passing a null commonFunView leaves the loading state in place
                // on emissions.
                if (it.isViewAlive()) {
                    if (result is ListBean<*>) {
                        // A paged result counts as empty only on the first page: page 1 with 0
                        // records shows empty, but page 3 with 0 records shows content, so earlier
                        // pages stay visible.
                        applyEmptyState(stateViewWeak.get(), result.data.isFirstPage() && result.data.records.isEmpty())
                    } else if (result is BeanList<*>) {
                        applyEmptyState(stateViewWeak.get(), result.data.isEmpty())
                    } else if (result is List<*>) {
                        applyEmptyState(stateViewWeak.get(), result.isEmpty())
                    } else if (result is WBean) {
                        applyEmptyState(stateViewWeak.get(), result.isEmpty)
                    } else if (result is BeanSerializableList<*>) {
                        applyEmptyState(stateViewWeak.get(), result.data.isEmpty())
                    } else if (result is BeanNullable<*>) {
                        // Nullable beans count as empty exactly when their data is null.
                        applyEmptyState(stateViewWeak.get(), result.data?.let { false } ?: let { true })
                    } else if (result is BeanNullableIps<*>) {
                        applyEmptyState(stateViewWeak.get(), result.data?.let { false } ?: let { true })
                    } else if (result is Map<*, *>) {
                        applyEmptyState(stateViewWeak.get(), result.isEmpty())
                    } else if (result is ListJsonArray) {
                        applyEmptyState(stateViewWeak.get(), result.isEmptyResult())
                    } else {
                        // Any other result type counts as content.
                        applyEmptyState(stateViewWeak.get(), false)
                    }
                }
            }
        }.doOnError { e ->
            commonFunViewWeak.get()?.let {
                if (it.isViewAlive()) {
                    // Network and connection failures get their own view. Code 107 (no permission)
                    // shows StateViewHolder's no-permission state instead of an error.
                    if (e is ApiException) {
                        if (HttpClient.isNetworkError(e.code)
                            || HttpClient.isConnectionError(e.code)) {
                            stateViewWeak.get()?.showNetworkError()
                        } else if (e.code == 107) {
                            // If the state view is not a StateViewHolder, the same exception falls
                            // back to showError.
                            stateViewWeak.get()?.let { (it as? StateViewHolder)?.showNoPermission() ?: it.showError(e) }
                        } else {
                            stateViewWeak.get()?.showError(e)
                        }
                    } else {
                        // Any other Throwable is wrapped as code 1000 with its message appended,
                        // so showError always gets an ApiException; doOnError does not consume the
                        // error, which still reaches the subscriber.
                        stateViewWeak.get()?.showError(ApiException(1000, "未知错误 - ${e.message}"))
                    }
                }
            }
        }.doFinally {
            // 刷新结束
            (commonFunViewWeak.get() as? BaseSearchView<*>)?.finishRefresh()
            // doFinally runs after completion, error or disposal, so the refresh is finished and
            // hide is called in each of those cases.
            stateViewWeak.get()?.hide()
        }
        ?: let {
            this
        }
    } ?: let {
        return this
    }
}


/**
 * 绑定事件状态，加载中，网络问题，为空，加载失败
 */
fun <T> Flow<T>.bindStateViewFlow(
    stateView: StateView?,
    commonFunView: ToastView?,
): Flow<T> {
    val stateViewWeak = WeakReference(stateView)
    val commonFunViewWeak = WeakReference(commonFunView)
    return stateView?.let {
        // onStart runs on each new collection, so every collect shows the loading state again.
        return this.onStart {
            stateViewWeak.get()?.show2()
        }.onEach { result ->
            commonFunViewWeak.get()?.let {
                if (it.isViewAlive()) {
                    if (result is ListBean<*>) {
                        // Same paging rule as the Observable version: only an empty first page
                        // shows the empty view.
                        applyEmptyState(stateViewWeak.get(), result.data.isFirstPage() && result.data.records.isEmpty())
                    } else if (result is BeanList<*>) {
                        applyEmptyState(stateViewWeak.get(), result.data.isEmpty())
                    } else if (result is List<*>) {
                        applyEmptyState(stateViewWeak.get(), result.isEmpty())
                    } else if (result is WBean) {
                        applyEmptyState(stateViewWeak.get(), result.isEmpty)
                    } else if (result is BeanSerializableList<*>) {
                        applyEmptyState(stateViewWeak.get(), result.data.isEmpty())
                    } else if (result is BeanNullable<*>) {
                        applyEmptyState(stateViewWeak.get(), result.data?.let { false } ?: let { true })
                    } else if (result is BeanNullableIps<*>) {
                        applyEmptyState(stateViewWeak.get(), result.data?.let { false } ?: let { true })
                    } else if (result is Map<*, *>) {
                        applyEmptyState(stateViewWeak.get(), result.isEmpty())
                    } else if (result is ListJsonArray) {
                        applyEmptyState(stateViewWeak.get(), result.isEmptyResult())
                    } else {
                        applyEmptyState(stateViewWeak.get(), false)
                    }
                }
            }
        }.catch { e ->
            commonFunViewWeak.get()?.let {
                // The catch only sees errors from upstream, including the source and the onEach
                // above, and maps them to the same views as doOnError.
                if (it.isViewAlive()) {
                    if (e is ApiException) {
                        if (HttpClient.isNetworkError(e.code)
                            || HttpClient.isConnectionError(e.code)) {
                            stateViewWeak.get()?.showNetworkError()
                        } else if (e.code == 107) {
                            stateViewWeak.get()?.let { (it as? StateViewHolder)?.showNoPermission() ?: it.showError(e) }
                        } else {
                            stateViewWeak.get()?.showError(e)
                        }
                    } else {
                        stateViewWeak.get()?.showError(ApiException(1000, "未知错误 - ${e.message}"))
                    }
                }
            }
            // The error is rethrown so the collector still fails; without it the Flow would end
            // normally after showing the error.
            throw e
        }.onCompletion {
            // 刷新结束
            (commonFunViewWeak.get() as? BaseSearchView<*>)?.finishRefresh()
            // onCompletion runs after normal completion, the rethrown error or cancellation, so
            // refresh finishing and hide happen in all three cases.
            stateViewWeak.get()?.hide()
        }
            ?: let {
                this
            }
    } ?: let {
        return this
    }
}


/* ************************************************* */

private fun applyEmptyState(stateView: StateView?, isEmpty: Boolean) {
    // Both branches use safe calls, so a null or already-cleared view is ignored.
    if (isEmpty) {
        stateView?.showEmpty()
    } else {
        stateView?.showContent()
    }
}
