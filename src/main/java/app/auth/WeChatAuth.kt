/*
 * Runs WeChat login through ShareSDK and reports the outcome through caller-supplied lambdas.
 * authenticate first checks that the WeChat client is usable. startAuth then clears any existing
 * authorization, attaches WeChatAuthListener and starts the request. The listener reads the union
 * id, open id, token, name and icon from the platform's stored data and posts its results to the
 * main thread through mainHandler. The Context is held weakly, so toasts are skipped once it has
 * been collected.
 */
package app.auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.util4.ToastUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.tencent.mars.xlog.Log
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Description: 微信授权登录处理
 */

class WeChatAuth(context: Context) {
    private val contextRef = WeakReference(context)
    /**
     * Bound to the main looper, so the results and toasts that the listener posts here run on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val platform = ShareSDK.getPlatform(Wechat.NAME)

    fun authenticate(authInit:(() -> Unit)?,
                     authComplete:((Boolean) -> Unit)?,
                     authSuccess: (String, String, String, String, String) -> Unit
    ) {
        Log.d("OathWeChatProcess","auth isClientValid")
        platform.isClientValid {
            if (it) {
                startAuth(authInit,authComplete,authSuccess)
            } else {
                // If the context is gone, the missing-client toast is silently skipped.
                val context = contextRef.get() ?: return@isClientValid
                ToastUtils.showShortToastIfNotEmpty(context, "请先安装微信")
            }
        }
    }

    private fun startAuth(authInit:(() -> Unit)?,
                          authComplete:((Boolean) -> Unit)?,
                          authSuccess: (String, String, String, String, String) -> Unit) {
        Log.d("OathWeChatProcess","processWeChatAuth")
        authInit?.invoke()
        // removeAccount clears a still-valid authorization before the new request starts.
        if (platform.isAuthValid) {
            platform.removeAccount(true)
        }
        //设置授权事件回调
        platform.setPlatformActionListener(WeChatAuthListener(authComplete,this,authSuccess))
        platform.SSOSetting(false)
        platform.showUser(null)

    }

    class  WeChatAuthListener(private val authComplete: ((Boolean) -> Unit)?,
                              private val auth: WeChatAuth,private val authSuccess: (String, String, String, String, String) -> Unit): PlatformActionListener {
        override fun onCancel(platform: Platform, i: Int) {
            auth.mainHandler.post {
                authComplete?.invoke(false)
                val context = auth.contextRef.get() ?: return@post
                ToastUtils.showShortToastIfNotEmpty(context, "取消授权")
            }
            Log.d("OathWeChatProcess","onCancel ---->  登录取消")
        }

        override fun onComplete(platform: Platform, i: Int, map: HashMap<String, Any>?) {
            Log.d("OathWeChatProcess","onComplete ---->  登录成功")
            Log.d("OathWeChatProcess","onComplete ---->  登录成功"+(platform.db.userName))
            Log.d("OathWeChatProcess","onComplete ---->  登录成功"+(platform.db.userId))
            Log.d("OathWeChatProcess","onComplete ---->  登录成功"+(platform.db.userGender))
            Log.d("OathWeChatProcess","onComplete ---->  登录成功"+(platform.db.userIcon) )
            // exportData is parsed as JSON, and optString returns an empty string for any missing
            // key, so the three ids are never null.
            val jsonObject = JSONObject(platform.db.exportData())
            val unionId =  jsonObject.optString("unionid")
            val userOpenId =  jsonObject.optString("openid")
            val token = jsonObject.optString("token")
            val userDb = platform.db
            auth.mainHandler.post(){
                authSuccess.invoke(unionId,userDb.userName,userDb.userIcon,userOpenId,token)
            }
            // authComplete(true) is called directly rather than posted, so it runs on the
            // listener's own thread and does not wait for the posted authSuccess.
            authComplete?.invoke(true)
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            Log.e("OathWeChatProcess","onError ---->  登录失败"+ (throwable))
            Log.e("OathWeChatProcess","onError ---->  登录失败"+ (throwable.message))
            Log.e("OathWeChatProcess","onError ---->  登录失败"+ (throwable.stackTrace))
            // On error, as on cancel, authComplete(false) and the toast run on the main thread,
            // and authSuccess is never called.
            auth.mainHandler.post {
                authComplete?.invoke(false)
                val context = auth.contextRef.get() ?: return@post
                ToastUtils.showShortToastIfNotEmpty(context, "授权失败")
            }
        }
    }


}
