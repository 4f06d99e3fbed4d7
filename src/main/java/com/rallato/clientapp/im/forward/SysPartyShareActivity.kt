/*
 * Receives content that other apps share to this app, waits for the IM login to be ready, then
 * sends the content as an IM message and opens the forward screen with the result. After the login
 * check in initData, initListener starts a one-second timer and a sticky login observer; whichever
 * acts first disposes the timer and either handles the intent or fails. The timer's disposed state
 * is the shared flag that stops the other path from acting again. Text is sent directly; a stream
 * is first copied into a private directory, then sent as an image, video or file according to its
 * path and MIME type.
 */
package com.rallato.clientapp.im.forward

import android.content.ContentResolver
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcelable
import androidx.lifecycle.Observer
import app.account.AccountCache.isImLoggedIn
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.im.R
import com.rallato.clientapp.qim.api.account.bean.QAccount
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindToLifecycle
import com.tencent.mars.xlog.Log
import event.EventKeys
import app.im.util.IMUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import app.config.LoginProvider
import app.util.requestSdcardPermission
import app.router.forwardMessage
import unnamed.Router
import app.util4.ImageSizeUtils
import app.util4.ToastUtils
import app.util4.VideoUtils
import app.util4.getUriLastSegment
import app.util4.isGifFile
import app.util4.isImageFile
import app.util4.isVideo
import app.util4.parseIntOrZero

class SysPartyShareActivity : BaseActivity() {
    companion object {
        private const val TAG = "SysPartyShare-TAG"
    }

    /**
     * Shared by the timer, the login observer and onDestroy; once disposed, onLoginResult ignores
     * further login events.
     */
    private var intervalDisposable: Disposable? = null

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_single_fragment
    }

    override fun initData() {
        super.initData()
        // Not logged in: opens the home route and closes, so no timer or observer work happens for
        // this launch.
        if (!LoginProvider.isLoggedIn) {
            Router.open(
                Uri.parse("qzd://app/openHome"),
                this@SysPartyShareActivity
            )
            finish()
            return
        }
    }

    override fun initListener() {
        super.initListener()
        // Ticks are 0 at one second, 1 at two seconds, and so on; onIntervalTick gives up on tick
        // 3, about four seconds after start.
        intervalDisposable = Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe({
            onIntervalTick(it)
        })
        val loginEventKey: String = EventKeys.getLoginEventKey()
        LiveEventBus.get<Any?>(loginEventKey).observeStickyForever(loginObserver)
    }

    private fun onIntervalTick(it: Long) {
        var timerEnd = false
        // The disposed check keeps a timer already stopped by the observer from reporting a
        // timeout.
        if (it >= 3) {
            if (intervalDisposable != null && !intervalDisposable!!.isDisposed) {
                timerEnd = true
            }
        }
        if (timerEnd) {
            //超时
            intervalDisposable!!.dispose()
            showShareError(null)

        } else if (isImLoggedIn()) {
            // Disposing before handleIntent makes the timer hand over the intent at most once.
            if (intervalDisposable != null && !intervalDisposable!!.isDisposed) {
                Log.d(TAG, "interval doTransond")
                intervalDisposable!!.dispose()
                handleIntent()
            }
        }
    }

    /**
     * Registered with observeStickyForever, so it can fire at once with the last posted value and
     * must be removed by hand in onDestroy.
     */
    private val loginObserver = Observer<Any?> {
        onLoginResult(it)
    }

    private fun onLoginResult(value: Any?) {
        // The timer already finished, by timeout or by handling the intent, so this event is
        // ignored.
        if (intervalDisposable != null && intervalDisposable!!.isDisposed) {
            return
        }
        intervalDisposable?.dispose()
        // Only a QAccount counts as a successful login; any other value, null included, ends the
        // share with an error.
        if (value is QAccount) {
            Log.d(TAG, "loginObserver doTransond")
            handleIntent()
        } else {
            showShareError(null)
        }
    }

    private fun handleIntent() {
        val intent = intent
        val action = intent.action
        val type = intent.type
        // Only ACTION_SEND with a MIME type is handled; anything else leaves the activity open
        // with nothing sent.
        if (Intent.ACTION_SEND == action && type != null) {
            // Exact match, so a type such as "text/plain; charset=utf-8" goes down the stream
            // branch.
            if ("text/plain" == type) {
                val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (text.isNullOrBlank()) {
                    ToastUtils.showShortToast(this@SysPartyShareActivity, "空白消息")
                    finish()
                } else {
                    shareText(text)
                }
            } else {
                // The safe cast yields null when the extra is missing or is not a Uri, and both
                // cases end with the same toast.
                val mediaUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                if (mediaUri != null) {
                    requestSdcardPermission(this, {
                        finish()
                    }, {
                        generateLocalMediaFile(mediaUri, type)
                    })
                } else {
                    ToastUtils.showShortToast(this@SysPartyShareActivity, "文件不存在")
                    finish()
                }
            }
        }
    }

    private fun generateLocalMediaFile(mediaUri: Uri, type: String) {
        val shareFilePath: String
        val path = mediaUri.path
        if (path.isNullOrBlank()) {
            ToastUtils.showShortToast(this@SysPartyShareActivity, "文件不存在")
            return
        }
        // A file Uri that points into this app's own data directory is refused, so only outside
        // content gets copied.
        if (ContentResolver.SCHEME_FILE.equals(mediaUri.scheme, ignoreCase = true) && isInAppDataDir(path)) {
            ToastUtils.showShortToast(this@SysPartyShareActivity, "文件不存在")
            return
        }
        // Only the last path segment is used as the name; for "/a/b/photo.jpg" it is "photo.jpg",
        // and a file with that name in the share directory is overwritten.
        val fileName = path.substringAfterLast("/")
        val shareDir = File(filesDir, "sysPartyShare").apply { mkdirs() }
        val localFile = File(shareDir, fileName)
        // Refuses names that resolve outside the share directory: ".." resolves to the files
        // directory, and a path ending in "/" gives an empty name whose file is the share
        // directory itself, so both parents differ.
        if (localFile.canonicalFile.parentFile != shareDir.canonicalFile) {
            ToastUtils.showShortToast(this@SysPartyShareActivity, "文件不存在")
            return
        }
        val localFilePath = localFile.absolutePath
        shareFilePath = localFilePath
        Log.d(TAG, "generateLocalMediaFile localFilePath:$localFilePath")
        try {
            val inputStream = contentResolver.openInputStream(mediaUri)
            if (inputStream == null) {
                ToastUtils.showShortToast(this@SysPartyShareActivity, "文件不存在")
                return
            }
            inputStream.use { input ->
                FileOutputStream(localFile).use { output ->
                    input.copyTo(output)
                }
                // Runs inside the use block, so the source stream is still open while the message
                // is built.
                createExTranspondMsg(shareFilePath, type)
            }
        } catch (e: IOException) {
            showShareError(e)
        } catch (e: SecurityException) {
            showShareError(e)
        }
    }

    private fun isInAppDataDir(path: String): Boolean {
        return try {
            val target = File(path).canonicalPath
            val dataDir = File(applicationInfo.dataDir).canonicalPath
            // The separator is appended so that a sibling such as ".../pkg2/x" does not match
            // ".../pkg".
            target == dataDir || target.startsWith(dataDir + File.separator)
        } catch (e: Exception) {
            // If the path cannot be resolved, it is treated as inside the data directory, so the
            // share is refused.
            true
        }
    }

    private fun shareText(content: String) {
        val disposable = IMUtil.sendTextMessage(content)
            .subscribe({
                skipToForward(it)
            }, {
                showShareError(it)
            })
        disposable.bindToLifecycle(lifecycle)
    }

    private fun createExTranspondMsg(filePath: String?, type: String) {
        // A file counts as an image, video or GIF if either its path or the shared MIME type says
        // so.
        val isImage = isImageFile(filePath.orEmpty()) || isImageType(type)
        val isVideo = filePath.isVideo() || isVideoType(type)
        val isGif = isGifFile(filePath.orEmpty()) || isGifType(type)
        Log.d(TAG, "createExTranspondMsg filePath:$filePath")
        if (filePath.isNullOrEmpty() || !File(filePath!!).exists()) {
            ToastUtils.showShortToast(this@SysPartyShareActivity, "文件不存在")
            finish()
            return
        }
        // Image and GIF checks come first, so a path or type matching both image and video is sent
        // as an image.
        if (isImage || isGif) {
            shareMedia(filePath, isGif)

        } else if (isVideo) {
            shareVideo(filePath)
        } else {
            shareFile(filePath)
        }
    }

    private fun isGifType(pictureType: String?): Boolean {
        // Only these two spellings match; other casings such as "image/Gif" do not.
        return pictureType == "image/gif" || pictureType == "image/GIF"
    }

    private fun isImageType(pictureType: String?): Boolean {
        return when (pictureType) {
            "image/JPEG",
            "image/WEBP",
            "image/jpeg",
            "image/webp",
            "image/JPG",
            "image/PNG",
            "image/bmp",
            "image/jpg",
            "image/png" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    private fun shareFile(shareFilePath: String) {
        // The display name is the last segment of the copied path, with an empty string as the
        // fallback.
        val disposable = IMUtil.sendFileMessage(shareFilePath, shareFilePath.getUriLastSegment(""))
            .subscribe({
                skipToForward(it)
            }, {
                showShareError(it)
            })
        disposable.bindToLifecycle(lifecycle)
    }

    private fun isVideoType(pictureType: String?): Boolean {
        return when (pictureType) {
            "video/3gpp",
            "video/mpeg",
            "video/webm",
            "video/x-msvideo",
            "video/quicktime",
            "video/3gpp2",
            "video/mp2ts",
            "video/3gp",
            "video/avi",
            "video/mp4",
            "video/x-matroska" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * The string from the send call is passed on to the forward screen, and this activity then
     * closes.
     */
    private fun skipToForward(it: String) {
        Log.d(TAG, "skipToForward --- $it")
        this@SysPartyShareActivity.forwardMessage(it, true)
        finish()
    }

    private fun getVideoDuration(videoPath: String): Int {
        return try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(videoPath)
            // The duration key yields milliseconds as text; missing or unparsable values become 0,
            // as does any failure in the catch below.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).parseIntOrZero()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    private fun shareVideo(videoPath: String) {
        val videoSize = VideoUtils.getVideoSize(videoPath)
        // Both components of the size pair are passed in order, along with the duration converted
        // to Long.
        val disposable = IMUtil.sendVideoMessage(
            videoPath,
            videoSize.first, videoSize.second, getVideoDuration(videoPath).toLong()
        ).subscribe({
            skipToForward(it)
        }, {
            showShareError(it)
        })
        disposable.bindToLifecycle(lifecycle)
    }

    private fun shareMedia(shareFilePath: String, isGif: Boolean) {
        val imageSize = ImageSizeUtils.getImageSize(shareFilePath)
        // Passes the copied file's length in bytes and the two components of the measured image
        // size.
        val disposable = IMUtil.sendImageMessage(shareFilePath, File(shareFilePath).length(), true,
            imageSize.first, imageSize.second, isGif)
            .subscribe({
                skipToForward(it)
            }, {
                showShareError(it)
            })
        disposable.bindToLifecycle(lifecycle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is disposed here only if no tick or login event has already done it.
        if (intervalDisposable != null && !intervalDisposable!!.isDisposed) {
            intervalDisposable!!.dispose()
        }
        LiveEventBus.get<Any?>(EventKeys.getLoginEventKey()).removeObserver(loginObserver)
    }

    private fun showShareError(it: Throwable?) {
        // Shows the throwable's toString, or a fixed text when the timer timed out or login
        // failed, and then closes the activity.
        ToastUtils.showShortToast(this@SysPartyShareActivity, it?.toString() ?: "分享失败")
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only reruns the login check; the timer and observer are not restarted for the new
        // intent.
        initData()
    }
}
