/*
 * Registers share platforms with Mob ShareSDK, in the main process only. Each platform's app id
 * and key are read from manifest meta-data into a settings map. The list of maps goes to ShareSDK
 * in one call after MobSDK.init, and privacy policy consent is then reported.
 */
package app.router4

import android.app.Application
import app.meta.AppMetaData
import app.util4.isMainProcess
import cn.sharesdk.dingding.friends.Dingding
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.mob.MobSDK
import java.util.ArrayList
import java.util.HashMap

class ShareInitializer(private val application: Application) {
    // 初始化分享SDK
    private fun initShareSdk() {
        MobSDK.init(application, AppMetaData.getMetaData(application, "com.mobsdk.app_id"),
            AppMetaData.getMetaData(application, "com.mobsdk.app_key"))
        val wxAppId = AppMetaData.getMetaData(application, "com.wechat.app_id")
        val wxAppKey = AppMetaData.getMetaData(application, "com.wechat.app_key")

        //微信好友
        val wechat: MutableMap<String, String> = HashMap()
        // WeChat friends and moments use the same app id and secret, read once above.
        wechat["platformName"] = Wechat.NAME
        wechat["AppId"] = wxAppId
        wechat["AppSecret"] = wxAppKey
        // Boolean settings are stored as strings because each map is typed String to String.
        wechat["Enable"] = true.toString()
        wechat["BypassApproval"] = false.toString()

        //微信朋友圈
        val wechatMoments: MutableMap<String, String> = HashMap()
        wechatMoments["platformName"] = WechatMoments.NAME
        wechatMoments["AppId"] = wxAppId
        wechatMoments["AppSecret"] = wxAppKey
        wechatMoments["Enable"] = true.toString()
        wechatMoments["BypassApproval"] = false.toString()

        val qqAppId = AppMetaData.getMetaData(application, "com.qqshare.app_id")
        val qqAppKey = AppMetaData.getMetaData(application, "com.qqshare.app_key")
        //qq好友
        val qq: MutableMap<String, String> = HashMap()
        qq["platformName"] = QQ.NAME
        // QQ and QZone share app credentials and also the same Id and SortId values. These keys
        // appear only for these two platforms.
        qq["Id"] = "2"
        qq["SortId"] = "2"
        qq["AppId"] = qqAppId
        qq["AppKey"] = qqAppKey
        qq["Enable"] = true.toString()
        qq["BypassApproval"] = false.toString()

        //qq空间
        val qzone: MutableMap<String, String> = HashMap()
        qzone["platformName"] = QZone.NAME
        qzone["Id"] = "2"
        qzone["SortId"] = "2"
        qzone["AppId"] = qqAppId
        qzone["AppKey"] = qqAppKey
        qzone["Enable"] = true.toString()
        qzone["BypassApproval"] = false.toString()

        val dingdingAppId = AppMetaData.getMetaData(application, "com.dingding.app_id")
        val dingdingAppKey = AppMetaData.getMetaData(application, "com.dingding.app_key")

        //钉钉好友
        val dingding: MutableMap<String, String> = HashMap()
        dingding["platformName"] = Dingding.NAME
        // Unlike WeChat, which stores its key under AppSecret, DingTalk stores it under AppKey.
        dingding["AppId"] = dingdingAppId
        dingding["AppKey"] = dingdingAppKey
        dingding["Enable"] = true.toString()
        dingding["BypassApproval"] = false.toString()
        val platforms: MutableList<Map<String, String>> = ArrayList()
        platforms.add(wechat)
        platforms.add(wechatMoments)
        platforms.add(qq)
        platforms.add(qzone)
        platforms.add(dingding)
        // The list order follows the adds: WeChat, Moments, QQ, QZone, DingTalk.
        ShareSDK.setPlatformDevInfos(platforms)
        // Consent to the privacy policy is reported as granted unconditionally; this code shows no
        // user prompt.
        MobSDK.submitPolicyGrantResult(true)
    }

    // 分享SDK
    fun init() {
        // Other processes skip share SDK setup entirely.
        if (application.isMainProcess()) {
            initShareSdk()
        }
    }
}
