/*
 * Converts share data for the Dingding platform, starts the share through ShareSDK and reports the
 * outcome to a single ShareCallBack. share builds platform params with the inherited
 * createPlatformParams and passes them to shareWithParams, which stores the callback and registers
 * this object as the listener. The overridden listener methods report once, then clear the
 * callback.
 */
package app.share2

import android.content.Context

import app.share3.ShareParams

import cn.sharesdk.dingding.friends.Dingding
import cn.sharesdk.dingding.utils.DingdingClientNotExistException
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK

import java.util.HashMap

class DingdingShare(private val context: Context?, imageResId: Int, stringResId: Int) :
    ShareBase(context, imageResId, stringResId) {

    fun share(sharedData: ShareParams?, callBack: ShareCallBack? = null) {
        val sp = createPlatformParams(sharedData)
        shareWithParams(sp, callBack)
    }

    fun shareWithParams(sp: Platform.ShareParams, callBack: ShareCallBack?) {
        this.callBack = callBack
        val pf = ShareSDK.getPlatform(Dingding.NAME)

        pf?.setPlatformActionListener(this)
        // Sets scence on the caller's object, so the passed params still hold this value after the
        // call returns.
        sp.scence = 0
        pf?.share(sp)
    }

    override fun onCancel(platform: Platform, action: Int) {
        super.onCancel(platform, action)

        // A cancel is reported as onFinish, the same as a completed share.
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

        if (throwable is DingdingClientNotExistException) {
            ToastUtil.showToast(context, "请先安装钉钉")
        }

        callBack?.onFailure(action, throwable.message)
        callBack = null
    }
}
