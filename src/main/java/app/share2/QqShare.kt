/*
 * Starts a QQ share through ShareSDK and relays its result to one ShareCallBack, in the same order
 * as the Dingding class: convert the data with the inherited createPlatformParams, store the
 * callback, register this object as the listener, then share.
 */
package app.share2

import android.content.Context

import app.share3.ShareParams

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qq.utils.QQClientNotExistException

import java.util.HashMap

class QqShare(private val context: Context?, imageResId: Int, stringResId: Int) :
    ShareBase(context, imageResId, stringResId) {

    fun share(sharedData: ShareParams?, callBack: ShareCallBack? = null) {
        val sp = createPlatformParams(sharedData)
        shareWithParams(sp, callBack)
    }

    fun shareWithParams(sp: Platform.ShareParams, callBack: ShareCallBack?) {
        this.callBack = callBack
        val pf = ShareSDK.getPlatform(QQ.NAME)

        pf?.setPlatformActionListener(this)
        // If ShareSDK returns no platform, nothing is shared and the stored callback is never
        // called.
        pf?.share(sp)
    }

    override fun onCancel(platform: Platform, action: Int) {
        super.onCancel(platform, action)

        callBack?.onFinish()
        callBack = null
    }

    override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
        super.onComplete(platform, action, hashMap)

        callBack?.onFinish()
        callBack = null
    }

    override fun onError(platform: Platform, action: Int, throwable: Throwable) {
        super.onError(platform, action, throwable)

        if (throwable is QQClientNotExistException) {
            ToastUtil.showToast(context, "请先安装QQ")
        }

        callBack?.onFailure(action, throwable.message)
        // Clearing the field after each terminal event means a later event from the same platform
        // reaches no callback instead of reporting twice.
        callBack = null
    }
}
