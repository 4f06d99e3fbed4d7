/*
 * Presenter that turns repository and HTTP calls into updates on a nullable HomeView. Each query
 * builds a flow, moves upstream work to Dispatchers.IO with flowOn, and launches it in the
 * lifecycle scope, so collection is cancelled along with that scope. Results reach the view
 * through safe calls, so once detach() clears it, any later results are dropped. clickAdv instead
 * goes through HttpClient and subscribe, outside the scope.
 */
package com.rallato.clientapp.home.home

import android.util.ArrayMap
import androidx.lifecycle.LifecycleCoroutineScope
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.library.BaseApplication
import app.deviceid.DeviceIdHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import network2.HttpClient

class Home2Presenter(
    view: HomeView?,
    lifecycleCoroutineScope: LifecycleCoroutineScope
) : HomePresenter {

    /**
     * Publicly readable, but only detach() can clear it.
     */
    var view: HomeView? = view
        private set

    private val scope = lifecycleCoroutineScope

    private val tag = "Home2"

    private val repository = Home2Repository()

    /**
     * Registers this presenter with the view at construction; skipped when the view is null.
     */
    init {
        view?.setPresenter(this)
    }

    override fun detach() {
        this.view = null
    }

    /**
     * 获取地址信息
     */
    override fun queryEnterpriseLocation(
        operationType: Int,
        cityCode: String
    ) {
        // Any failure ends the flow and only calls onDataLoaded, so the view stops loading without
        // receiving a location.
        repository.queryEnterpriseLocation(operationType, cityCode).flowOn(Dispatchers.IO).catch {
            view?.onDataLoaded()
        }.onEach {
            view?.showLocation(it)
        }.launchIn(scope)
    }

    /**
     * 上传定位信息
     */
    override fun uploadLocation(
        addressBean: SharePreferencesManager.QZDLocation,
        isRefreshFlow: Boolean
    ) {
        // On failure, shows the exception message, or the fixed fallback text when the message is
        // null.
        repository.uploadAddress(addressBean).flowOn(Dispatchers.IO).catch {
            view?.showMessage(it.message ?: "请求失败")
        }.onEach {
            view?.refreshRegion(it, isRefreshFlow)
        }.launchIn(scope)
    }

    /**
     * 获取广告信息
     */
    override fun getAdv() {
        // Because catch comes after onEach, it also swallows exceptions thrown inside showAdv.
        repository.getAdv().flowOn(Dispatchers.IO)
            .onEach {
                view?.showAdv(it.first, it.second)
            }
            .catch {
                // 失败时忽略
            }.launchIn(scope)
    }

    /**
     * 查询哀悼状态
     */
    override fun queryMournState() {
        val advType = "0"
        val params: MutableMap<String, String> = ArrayMap<String, String>()
        params["advType"] = advType
        params["deviceId"] = DeviceIdHelper.getDeviceId(BaseApplication.mContext)
        // retry(2) sits upstream of map, so a failing request gets up to three attempts. Null data
        // throws inside map, after retry, so it is never retried and goes straight to catch.
        createApi().postJson("/qzd-bff-app/qzd/mms/adv/findAdvNew", params)
            .asSafeFlow(MournState.WrapperMMournState::class.java)
            .retry(2)
            .map { it.data ?: throw NullPointerException("$it cannot map to null") }
            .flowOn(Dispatchers.IO)
            .catch {
                // 失败时忽略
            }
            .onEach {
                view?.showState(it)
            }.launchIn(scope)
    }

    /**
     * Both handlers discard their argument, so clickAdv reports the click and ignores the result
     * or error.
     */
    private fun ignoreBean(stringBean: StringBean) = Unit

    private fun ignoreThrowable(e: Throwable) = Unit

    override fun clickAdv(advId: String) {
        val params = mutableMapOf<String, String>()
        params["advId"] = advId
        params["deviceId"] = DeviceIdHelper.getDeviceId(BaseApplication.mContext)
        HttpClient.parseResponse(
            HttpClient.api().postJson("/qzd-bff-app/qzd/mms/adv/clickAdv", params),
            StringBean::class.java
        )
            .subscribe(
                ::ignoreBean,
                ::ignoreThrowable
            )
    }

}
