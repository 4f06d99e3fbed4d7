package com.rallato.newlogin

import android.app.Activity
import android.content.Intent
import com.rallato.recommend.company.ConfigRecommendCompanyActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 设置推荐企业（企业偏好设置）页面
 */
class SetRecommendEnterprise : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        val intent = Intent(context, ConfigRecommendCompanyActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        listener?.onResult(RouterResponse.success())
    }
}
