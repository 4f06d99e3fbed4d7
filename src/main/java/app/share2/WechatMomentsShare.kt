/*
 * Shares to WeChat Moments through ShareSDK, first downloading the image when the params carry an
 * image URL. shareWithImage asks Glide for the bitmap, loadBitmap waits for it on an io thread,
 * and on the main thread the bitmap goes into imageData before shareWithPlatform stores the
 * callback, registers this object as listener and starts the share. The listener overrides report
 * the platform outcome once and clear the callback, while a failed download reports straight to
 * the callback passed in.
 */
package app.share2

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.moments.WechatMoments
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

class WechatMomentsShare(
    private val context: Context?,
    imageResId: Int,
    stringResId: Int
) :
    ShareBase(context, imageResId, stringResId) {
    private fun shareWithPlatform(sp: Platform.ShareParams, callBack: ShareCallBack?) {
        this.callBack = callBack
        val pf = ShareSDK.getPlatform(WechatMoments.NAME)

        pf?.setPlatformActionListener(this)
        pf?.share(sp)
    }

    fun shareWithImage(sp: Platform.ShareParams, callBack: ShareCallBack? = null) {
        if (!TextUtils.isEmpty(sp.imageUrl)) {
            // With a non-empty URL and a null context nothing happens at all, and the callback is
            // never called.
            if (context != null) {
                // TARGET_IMAGE_SIZE is passed as both width and height, so Glide is asked for a
                // 150 by 150 pixel target.
                val futureTarget =
                    Glide.with(context).asBitmap().load(sp.imageUrl)
                        .submit(TARGET_IMAGE_SIZE, TARGET_IMAGE_SIZE)

                // Download failures report code -1 rather than a platform action code, with
                // fallback text when the throwable has no message.
                Observable.create<Bitmap> { loadBitmap(futureTarget, it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap ->
                        sp.imageData = bitmap
                        shareWithPlatform(sp, callBack)
                    }, { fail ->
                        callBack?.onFailure(-1, fail.message ?: "分享失败")
                    })
            }
        } else {
            // Without an image URL the params are shared unchanged and imageData is not set here.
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
            // Blocks up to 5 seconds; the three caught exceptions all turn into a null bitmap,
            // while any other throwable escapes and Observable.create passes it to onError with
            // its own message.
            val bitmap: Bitmap? = try {
                futureTarget.get(5L, TimeUnit.SECONDS)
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
                // Cancelling in finally releases the Glide request on every path, including after
                // a successful get.
                futureTarget.cancel(false)
            }
            if (bitmap != null) {
                emitter.onNext(bitmap)
                emitter.onComplete()
            } else {
                emitter.onError(IllegalAccessException("图片地址下载有误，分享失败"))
            }
        }
    }
}
