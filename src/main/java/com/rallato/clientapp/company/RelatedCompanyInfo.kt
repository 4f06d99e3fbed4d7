package com.rallato.clientapp.company

import android.content.Context
import android.text.TextUtils
import api.QimManager
import app.net.ApiClient
import app.net3.RxTransformers
import com.google.gson.Gson
import com.rallato.clientapp.qim.api.thirdpush.bean.QPushContent
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The vendor push side of the IM (QimSdk.fileManager): reports the device token of a push
 * vendor to the IM backend and hands a clicked notification's payload to the app's push handler.
 */
class RelatedCompanyInfo {

    /**
     * Sends the vendor's device token (channel: 0 xiaomi, 1 huawei, 2 vivo, 3 oppo, 4 meizu) to
     * the IM backend (POST im/push/reportDeviceToken); emits whether it was accepted.
     */
    fun reportDeviceToken(token: String?, channel: Int): Observable<Boolean> {
        if (TextUtils.isEmpty(token)) {
            return Observable.just(false)
        }
        val body = HashMap<String, Any>()
        body["deviceToken"] = token!!
        body["channel"] = channel
        return ApiClient.getDefaultApi().reportDeviceToken(body)
            .subscribeOn(Schedulers.io())
            .compose(RxTransformers.handleResponse())
            .map { it.errorCode == 0 }
            .compose(RxTransformers.handleError())
    }

    /**
     * A notification of the IM was clicked: its ext payload (QPushContent JSON) goes to the app's
     * push handler.
     */
    fun handleNotificationClick(context: Context, payload: String?, extra: String?) {
        Log.i(TAG, "handleNotificationClick payload:%s", payload)
        if (TextUtils.isEmpty(payload)) {
            return
        }
        val content = try {
            Gson().fromJson(payload, QPushContent::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        QimManager.getImListener()?.handlePush(content)
    }

    companion object {
        private const val TAG = "QIM.QApiPush"
    }
}
