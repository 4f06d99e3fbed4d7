/*
 * Downloads an APK update with OkDownload, shows its progress in a notification, checks the
 * finished file's MD5 and launches the installer. checkAndDownload asks for notification
 * permission when it is missing, and every path then calls showUpdateNotification. That function
 * builds the notification and passes progress callbacks through downloadVersion to startDownload.
 * On finish, verifyFileMd5Result either calls installApk or removes the download task and shows a
 * toast. The progress updates and the cancels share notification id 1.
 */
package update

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import app.util.hasNotificationPermission
import permission.ui.requestPermission
import app.util4.ToastUtils
import app.util4.buildApkName
import app.util4.getCacheFile

import com.heytap.mcssdk.b.b_2
import com.huawei.hms.push.w_2
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.update.ApkVersion

import unnamed.ApkStatusLogger

import java.io.File

fun startDownload(
    context: Context,
    priority: Int,
    versionName: String,
    versionCode: Int,
    url: String,
    onStart: ((Progress) -> Unit)?,
    onProgress: ((Progress) -> Unit)?,
    onFinish: ((File, Progress) -> Unit)?,
    onError: ((Progress) -> Unit)?
) {
    // The URL-derived key serves both as the OkDownload task tag and as the temp file's base name.
    val key = DownloadKeyUtils.Md5Util.buildKey(url)

    // The final name comes from the version name and code. Only the parent folder of
    // getCacheFile(apkName) is used as the download folder.
    val apkName = buildApkName(versionName, versionCode)
    //下载过程中文件名以 key.temp 形式存储
    val fileTempName =  "$key.temp"

    val request = OkGo.get<File>(url)
    // The task is configured and saved before the listener bound to the same key is attached, and
    // start() is called last.
    OkDownload.request(key, request)
        .priority(priority)//优先级
        .folder(context.getCacheFile(apkName).parent)//存储文件夹
        .fileName(apkName)//最终文件名
        .tempFileName(fileTempName)//保存在本地文件名文件名
        .save()//保存
        .register(object : DownloadListener(key) {
            override fun onStart(progress: Progress) {
                onStart?.invoke(progress)
            }

            override fun onProgress(progress: Progress) {
                onProgress?.invoke(progress)
            }

            override fun onError(progress: Progress) {
                // Only failures are logged before being passed on. onRemove reports nothing to
                // callers.
                ApkStatusLogger.log(progress)
                onError?.invoke(progress)

            }

            override fun onFinish(t: File, progress: Progress) {
                onFinish?.invoke(t, progress)
            }

            override fun onRemove(progress: Progress) {
            }

        })
        .start()
}

/**
 * Takes the name, code and URL from the ApkVersion. Priority defaults to 100, and onFinish has no
 * default, so callers must pass it, even as null.
 */
fun ApkVersion.downloadVersion(
    context: Context,
    priority: Int = 100,
    onStart: ((Progress) -> Unit)? = null,
    onProgress: ((Progress) -> Unit)? = null,
    onFinish: ((File, Progress) -> Unit)?,
    onError: ((Progress) -> Unit)? = null
) {
    startDownload(
        context,
        priority,
        version,
        versionCode,
        downloadUrl,
        onStart,
        onProgress,
        onFinish,
        onError
    )
}

/**
 * NEW_TASK lets a non-Activity context start the installer. With a null context nothing is
 * started, and an empty path leaves the intent without data.
 */
fun installApk(context: Context?, appPatchPath: String) {
    val installIntent = Intent(Intent.ACTION_VIEW)
    installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    if (context != null && !TextUtils.isEmpty(appPatchPath)) {
        // The content URI uses the authority packageName + ".fileprovider" and gets a read grant.
        // Its MIME type comes from the content resolver.
        try {
            // 获取Provider地址
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                File(appPatchPath)
            )
            //给目标应用一个临时授权
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            installIntent.setDataAndType(uri, context.contentResolver.getType(uri))
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLongToast(
                context, "安装失败，请到官网下载最新安装包。",
            )
            installIntent.data =
                Uri.parse("market://details?id=" + context.applicationInfo.packageName)
        }
    }
    // 启动前修改版本提示状态
    SharePreferencesManager.setVersionFlag("version_new_code_tip", true)
    // The version tip flag above is written even when nothing launches. resolveActivity skips the
    // launch when no app handles the intent.
    if (context != null && installIntent.resolveActivity(context.packageManager) != null) {
        context.startActivity(installIntent)
    }

}

/**
 * 更新通知栏下载进度
 *
 * @param notifyManager 通知栏管理类
 * @param builder       NotificationCompat.Builder
 * @param progress      下载进度 0-100
 */
@SuppressLint("MissingPermission")
private fun updateProgressNotification(
    notifyManager: NotificationManagerCompat?,
    builder: NotificationCompat.Builder?,
    progress: Int,
) {
    // Updates are skipped when there is no manager or notifications are disabled. Id 1 must equal
    // notificationId in showUpdateNotification so that its cancel removes this notification.
    if (notifyManager == null || !notifyManager.areNotificationsEnabled()) {
        return
    }
    builder?.run {
        setProgress(100, progress, false)
        notifyManager.notify(1, build())
    }
}


fun showUpdateNotification(
    context: Context,
    apkVersion: ApkVersion,
) {

    // A null or empty URL stops here with a toast and no download.
    if (apkVersion.downloadUrl.isNullOrEmpty()) {
        ToastUtils.showShortToastIfNotEmpty(
            context,
            "文件下载地址错误,下载失败"
        )
        return
    }
    //通知栏_id
    val notificationId = 1
    val notificationManager = NotificationManagerCompat.from(context)
    // The channel is registered only on API 26 and later. The "rallato" string passed here matches
    // the channel id the builder uses.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        w_2.a()
        val channel =
            b_2.a("rallato", "下载更新", NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(channel)
    }

    val notifyBuilder = NotificationCompat.Builder(context, "rallato").apply {
        setSmallIcon(R.mipmap.common_icon_rallato_launcher)
        setContentTitle("示例应用")
        // 通知栏 进度条。
        setProgress(100, 0, false)
        // 点击后不消失
        setAutoCancel(false)
        //静音
        setVibrate(null)
        setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
        setWhen(System.currentTimeMillis())
    }

    val onStart: (Progress) -> Unit = { updateProgressNotification(notificationManager, notifyBuilder, 0) }
    // fraction runs from 0 to 1 and is truncated to a percent, so 0.376 becomes 37.
    val onProgress: (Progress) -> Unit = { updateProgressNotification(notificationManager, notifyBuilder, (it.fraction * 100).toInt()) }
    val onError: (Progress) -> Unit = { notificationManager.cancel(notificationId) }
    // The MD5 check is asynchronous, so the notification is cancelled before the result arrives
    // and before any install starts.
    val onFinish = fun(file: File, progress: Progress) {
        verifyFileMd5(file, apkVersion.md5FileValue) {
            verifyFileMd5Result(context, progress, file, it)
        }
        notificationManager.cancel(notificationId)
    }

    // Int.MAX_VALUE gives this download the highest possible priority value.
    apkVersion.downloadVersion(
        context,
        Int.MAX_VALUE,
        onStart,
        onProgress,
        onFinish,
        onError
    )
}

/**
 * A null context does nothing. On a mismatch, the task is found by progress.tag, which is the URL
 * key, and removed with true before the toast.
 */
fun verifyFileMd5Result(context: Context?, progress: Progress, file: File, fileMd5Result: Boolean) {
    context?.run {
        if (fileMd5Result) {
            installApk(context, file.absolutePath)
        } else {
            OkDownload.getInstance()
                .getTask(progress.tag)?.remove(true)
            ToastUtils.showShortToastIfNotEmpty(
                context, "安装包已损坏"
            )
        }
    }
}

/**
 * When permission is missing, POST_NOTIFICATIONS is requested with the disagree block passed
 * before the agree block. Both blocks, like the granted path, call showUpdateNotification with the
 * application context.
 */
internal fun FragmentActivity.checkAndDownload(apkVersion: ApkVersion) {
    val agreeNotificationBlock: () -> Unit = { downloadWithNotification(this, apkVersion) }
    val disagreeBlock: () -> Unit = { downloadWithoutNotification(this, apkVersion) }
    if (!hasNotificationPermission(this)) {
        requestPermission(Manifest.permission.POST_NOTIFICATIONS, { disagreeBlock() }, agreeNotificationBlock)
    } else {
        showUpdateNotification(applicationContext, apkVersion)
    }
}

/**
 * Shows a toast warning that progress will not be visible, then downloads the same way.
 */
private fun downloadWithoutNotification(activity: FragmentActivity, version: ApkVersion) =
    with(activity) {
        ToastUtils.showShortToastIfNotEmpty(
            this, "正在下载中，但通知栏将无法显示下载进度"
        )
        showUpdateNotification(applicationContext, version)
    }

private fun downloadWithNotification(activity: FragmentActivity, version: ApkVersion) =
    with(activity) {
        showUpdateNotification(applicationContext, version)
    }
