/*
 * Opens the group member selection screen through OrgNavigator, passing along the request's
 * parameters. It reports success or a missing-parameter error to the listener. If the context is
 * not an Activity, nothing starts and the listener gets no reply.
 */
package com.rallato.clientapp.org

import android.app.Activity
import org.fendarel.OrgNavigator
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * <pre>
 *     desc   : 群聊选择成员界面
 * </pre>
 */
class SkipToGroupSelectMemberActivityFormResult : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.getContext() as? Activity
        activity?.let {
            //从哪个页面跳转过来
            val fromView  = uriRequest.getInt("fromView")
            //是否可以加外部人员
            val isCanAddExt  = uriRequest.getInt("isCanAddExt")
            // Optional values get defaults: requestCode and maxSelectNum become -1, and isTemp
            // becomes false.
            val requestCode = uriRequest.getInt("requestCode") ?: -1
            //转发消息id
            val forwardMessageId = uriRequest.getString("forwardMessageId")
            //临时会话
            val isTemp = uriRequest.getBoolean("isTemp") ?: false
            //最多可以选择多少人
            val maxSelectNum = uriRequest.getInt("maxSelectNum") ?: -1
            //公司Id
            val companyId = uriRequest.getString("companyId")
            //公司名称
            val companyName = uriRequest.getString("companyName")
            // Only fromView and isCanAddExt are required, and the other values may stay null.
            if (fromView != null && isCanAddExt != null) {
                OrgNavigator.startGroupSelectMember(it,fromView,isCanAddExt,requestCode,forwardMessageId,isTemp,maxSelectNum,companyId,companyName)
                listener?.onComplete(RouterResponse.success())
            } else {
                listener?.onComplete(RouterResponse.error("缺少参数"))
            }
        }
    }
}
