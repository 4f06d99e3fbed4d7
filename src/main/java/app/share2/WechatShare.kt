/*
 * Shares to the Wechat platform through ShareSDK with the same flow as the Moments class. When the
 * params hold an image URL, Glide fetches the bitmap, loadBitmap waits for it on an io thread, and
 * the result is set as imageData on the main thread before shareWithPlatform stores the callback,
 * registers this object as listener and shares. Listener overrides report once and clear the
 * callback, while a failed download reports directly to the callback given to shareWithImage.
 */
package app.share2

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.utils.WechatClientNotExistException

import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class WechatShare(private val context: Context?, imageResId: Int, stringResId: Int) :
    ShareBase(context, imageResId, stringResId) {

    private fun shareWithPlatform(sp: Platform.ShareParams, sharedCallBack: ShareCallBack?) {
        // The field is set only when the share actually starts, so a failed download leaves the
        // field's previous value in place.
        callBack = sharedCallBack
        val pf = ShareSDK.getPlatform(Wechat.NAME)

        pf?.setPlatformActionListener(this)
        pf?.share(sp)
    }

    fun shareWithImage(sp: Platform.ShareParams, callBack: ShareCallBack? = null) {
        if (!TextUtils.isEmpty(sp.imageUrl)) {
            // A null context with a non-empty URL ends here silently: no share starts and no
            // callback runs.
            if (context != null) {
                val futureTarget =
                    Glide.with(context).asBitmap().load(sp.imageUrl)
                        .submit(TARGET_IMAGE_SIZE, TARGET_IMAGE_SIZE)

                // Loading runs on an io thread because loadBitmap blocks; observeOn brings both
                // the success and the failure handler back to the main thread.
                Observable.create<Bitmap> { loadBitmap(futureTarget, it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap ->
                        sp.imageData = bitmap
                        // The bitmap is written into the caller's params, so those params carry
                        // imageData after this call.
                        shareWithPlatform(sp, callBack)
                    }, { fail ->
                        callBack?.onFailure(-1, fail.message ?: "分享失败")
                    })
            }
        } else {
            shareWithPlatform(sp, callBack)
        }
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

        if (throwable is WechatClientNotExistException) {
            ToastUtil.showToast(context, "请先安装微信")
        }

        callBack?.onFailure(action, throwable.message)
        callBack = null
    }

    companion object {
        const val TARGET_IMAGE_SIZE = 150

        /**
         * Waits for the downloaded bitmap and emits it, or an error when it could not be loaded.
         */
        private fun loadBitmap(futureTarget: FutureTarget<Bitmap>, emitter: ObservableEmitter<Bitmap>) {
            val bitmap: Bitmap? = try {
                // Waits at most 10 seconds, twice the Moments limit; ExecutionException,
                // InterruptedException and TimeoutException become a null bitmap, and other
                // throwables escape to Observable.create, which forwards them to onError.
                futureTarget.get(10L, TimeUnit.SECONDS)
            } catch (e: ExecutionException) {
                e.printStackTrace()
                null
            } catch (e: InterruptedException) {
                e.printStackTrace()
                null
            } catch (e: TimeoutException) {
                e.printStackTrace()
                null
            } finally {
                // Cancel runs in finally so the request is released whether get returned, threw or
                // timed out.
                futureTarget.cancel(false)
            }
            if (bitmap != null) {
                emitter.onNext(bitmap)
                emitter.onComplete()
            } else {
                // A null bitmap is signalled as an IllegalAccessException, whose message the
                // subscriber passes to onFailure with code -1.
                emitter.onError(IllegalAccessException("图片地址下载有误，分享失败"))
            }
        }
    }
}
