package app.share2

import android.content.Context
import app.share3.ShareParams
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import java.util.HashMap

/**
 * One share channel (WeChat, Moments, QQ, DingTalk), created with its icon and name; it is the
 * ShareSDK listener that subclasses turn into [ShareCallBack] calls.
 */
abstract class ShareBase(
    context: Context?,
    imageResId: Int,
    stringResId: Int
) : PlatformActionListener {

    /** Receives the result of the share in progress; subclasses clear it once it has been told. */
    protected var callBack: ShareCallBack? = null

    interface ShareCallBack {
        /** The share ended: sent, or left by the user in the other app. */
        fun onFinish()

        /** The share failed with the platform's action code and message. */
        fun onFailure(code: Int, msg: String?)
    }

    /**
     * The ShareSDK parameters for [sharedData]: title, text, link and image; the share type is
     * taken over as it is.
     */
    protected fun createPlatformParams(sharedData: ShareParams?): Platform.ShareParams {
        val sp = Platform.ShareParams()
        if (sharedData == null) return sp
        sharedData.sharedType?.let { sp.shareType = it }
        sp.title = sharedData.title
        sp.text = sharedData.text
        sp.url = sharedData.url ?: sharedData.titleUrl
        sp.imageUrl = sharedData.imageUrl
        sp.imagePath = sharedData.imagePath
        sp.imageData = sharedData.imageData
        sp.wxPath = sharedData.wxPath
        sp.wxUserName = sharedData.wxUserName
        return sp
    }

    override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {}

    override fun onError(platform: Platform, action: Int, throwable: Throwable) {}

    override fun onCancel(platform: Platform, action: Int) {}
}
