/*
 * Opens the retain-capital dialog for a page. navigate2OpenStayDialog requests the page's config
 * and the user's capital info, pairs them with zip, and passes both to StayDialog through a
 * StayDialogBean. A handler task runs 500 ms later unless the flow finishes first. If either
 * request yields nothing, no dialog opens.
 */
package com.rallato.clientapp.me.stay

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.me.stay.bean.WrapCapitalBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.zip
import widget.loading.CenterLoadingDialog
import stay.model.StayDialogBean
import stay.model.StayParamBean

/**
 * 启动留资对话框
 */
fun openStayDialog(activity: FragmentActivity, stayDialogBean: StayDialogBean) {
    showStayDialog(activity, stayDialogBean)
}


/**
 * 获取用户留资信息，请求失败时不发射数据
 */
private fun getCapitalBean() = createApi()
    .postJsonResponse(
        "/qzd-bff-app/qzd/v1/account/retainCapitalUserInfo",
    ).asSafeFlow<WrapCapitalBean>()
    .map {
        // Only the data field goes downstream. The catch below swallows any failure, so on error
        // this flow completes without emitting.
        it.data
    }.catch {
        // 忽略错误
    }.flowOn(Dispatchers.IO)

fun navigate2OpenStayDialog(
    activity: FragmentActivity,
    paramBean: StayParamBean,
    extMsg: String? = null
) {
    val loadingDialog=CenterLoadingDialog(activity)

    val handler = Handler(Looper.getMainLooper())
    // After 500 ms this calls showIfActive on the loading dialog, unless onCompletion has already
    // removed the callback.
    handler.postDelayed({
        dismissLoadingDialog(loadingDialog)
    }, 500)


    // The config is picked by the page's code value, and any unlisted code falls back to
    // expertsRecommend.
    val config = createApi()
        .postJsonResponse(
            "/qzd-bff-app/dictionary/getConfig",
            mapOf("group" to "app", "key" to "app_retain_capital")
        ).asSafeFlow<WrapStayConfig>()
        .flowOn(Dispatchers.IO)
        .map { wrapStayConfig ->
            // 按页面的码值取对应的留资配置
            when (paramBean.getCodeValue()) {
                "90288" -> wrapStayConfig.data.zcBox
                "90290" -> wrapStayConfig.data.zcCalendar
                //政策推荐
                "90296" -> wrapStayConfig.data.discoverRecommendPolicy
                //商标业务办理
                "app_1009" -> wrapStayConfig.data.trademarkList
                //版权业务办理
                "app_1010" -> wrapStayConfig.data.copyrightList
                //软著业务办理
                "app_1011" -> wrapStayConfig.data.softList
                else -> wrapStayConfig.data.expertsRecommend
            }
        }

    // zip pairs the first config with the first capital value. If getCapitalBean emits nothing,
    // this lambda never runs. extMsg is written onto the chosen config object before the bean is
    // built.
    config.zip(getCapitalBean()) { config, capital ->
        config.extMsg = extMsg
        openStayDialog(activity, StayDialogBean(paramBean, config, capital))
    }.catch {
        it.localizedMessage
    }
        .onCompletion {
            loadingDialog.hide()
            // Passing null removes every pending callback on this handler, including the delayed
            // task above. This runs after success, failure or cancellation of lifecycleScope.
            handler.removeCallbacksAndMessages(null)
        }.launchIn(activity.lifecycleScope)
}

private fun dismissLoadingDialog(loadingDialog: CenterLoadingDialog) {
    loadingDialog.showIfActive()
}

private fun showStayDialog(activity: FragmentActivity, stayDialogBean: StayDialogBean) {
    StayDialog(activity, stayDialogBean).show()
}
