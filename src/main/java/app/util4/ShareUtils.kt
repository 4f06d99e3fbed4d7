/*
 * Context and Activity helpers that launch system screens and share sheets, read this app's
 * package details, and check process and task state. The file-sharing paths turn a path into a
 * FileProvider content URI under the authority "<packageName>.fileprovider", so that provider must
 * be declared with paths covering the shared file. The image helpers start camera, gallery and
 * crop activities with fixed request codes, which the calling Activity's onActivityResult must
 * match to read the result. shareToApps and shareFileOfType swallow every exception, so a bad path
 * or a missing handler ends them without any error.
 */
package app.util4

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import androidx.annotation.MainThread
import androidx.core.content.FileProvider
import com.rallato.clientapp.vendor.utils.alias.R
import java.io.File

fun isSupported(): Boolean {
    // True on API level JELLY_BEAN_MR2 and above.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
}

@MainThread
fun Context.openAppSettings() {
    val intent = Intent()
    // NEW_TASK lets this start from a non-Activity context such as an Application, and the package
    // URI opens this app's own details page.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    intent.data = Uri.fromParts("package", packageName, null)
    startActivity(intent)
}

/**
 * 获取软件版本号
 */
fun Context.getVersionCode(): Int {
    // Falls back to 0 when the package lookup returns null.
    return getPackageInfo2()?.versionCode ?: 0
}

/**
 * 获取版本名称
 */
fun Context.getVersionName(): String = getPackageInfo2()?.versionName ?: ""

/**
 * Any exception from the lookup, such as NameNotFoundException, yields null, which getVersionCode
 * and getVersionName turn into their defaults.
 */
fun Context.getPackageInfo2(flags: Int = PackageManager.GET_CONFIGURATIONS): PackageInfo? {
    return try {
        packageManager.getPackageInfo(packageName, flags)
    } catch (e: Exception) {
        null
    }
}

fun Activity.captureImage(outputUri: Uri) {
    // The camera writes the image to outputUri, passed as EXTRA_OUTPUT. The calling Activity must
    // handle request code 65282 in onActivityResult to know the capture finished.
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)//添加这一句表示对目标应用临时授权该Uri所代表的文件
    intent.putExtra("return-data", false)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
    intent.putExtra("noFaceDetection", true)
    startActivityForResult(intent, 65282)
}

fun Activity.pickImage() {
    val intent = Intent()
    intent.type = "image/*"           // 设置文件类型
    intent.action = Intent.ACTION_PICK
    startActivityForResult(intent, 65281)
}

/**
 * 裁剪
 */
fun Activity.cropImage(uri: Uri, outFile: File) {
    // Asks a crop activity for a square 1:1 crop scaled to 1000 by 1000 pixels and written to
    // outFile as JPEG instead of being returned inline; the result arrives under request code
    // 65283.
    val intent = Intent("com.android.camera.action.CROP")
    intent.setDataAndType(uri, "image/*")
    intent.putExtra("crop", "true")
    intent.putExtra("aspectX", 1)
    intent.putExtra("aspectY", 1)
    intent.putExtra("outputX", 1000)
    intent.putExtra("outputY", 1000)
    intent.putExtra("return-data", false)//若为false则表示不返回数据
    val outUri = Uri.fromFile(outFile)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)//添加这一句表示对目标应用临时授权该Uri所代表的文件
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)//添加这一句表示对目标应用临时授权该Uri所代表的文件
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri)
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
    startActivityForResult(intent, 65283)
}

/**
 * Builds a chooser that lists every app handling ACTION_SEND for type, except the ignored
 * packages. Each remaining handler gets its own explicit intent carrying the file's content URI.
 * The first becomes the chooser's target and the rest are added as EXTRA_INITIAL_INTENTS. When no
 * app handles the type, nothing is shown.
 */
private fun Context.shareToApps(url: String, ingroShareList: ArrayList<String>?, type: String) {
    try {
        val file = File(url)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = type
        val resInfo = packageManager.queryIntentActivities(shareIntent, 0)
        var intent: Intent?
        var showIntent: Intent?
        val intentList = ArrayList<Intent>()
        if (resInfo.size > 0) {
            for (resolveInfo in resInfo) {
                val activityInfo = resolveInfo.activityInfo
                // Matching is by package name, so every activity of an ignored package is skipped.
                if (null != ingroShareList &&
                    ingroShareList.contains(activityInfo.packageName)
                ) {
                    continue
                }
                intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = type
                intent.component = ComponentName(activityInfo.packageName, activityInfo.name)
                intent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
                )
                intentList.add(intent)//把所有指定intent对象放到集合中，并排除掉指定的应用
            }
            // Example: handlers A, B and C with B ignored leave [A, C]. A becomes the chooser
            // target and C is offered as an initial intent.
            showIntent = Intent.createChooser(
                intentList.removeAt(0),
                resources.getString(R.string.vendor_app_share)
            )
            if (showIntent != null) {
                showIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>())
                startActivity(showIntent)
            }
        }
    } catch (e: Exception) {
    }
}

/**
 * Shares the file through the system chooser without any filtering. A path outside the
 * FileProvider's configured roots makes getUriForFile throw, and the catch ends the call silently.
 */
fun Context.shareFileOfType(url: String, type: String) {
    try {
        val file = File(url)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = type
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
        val volume = Intent.createChooser(intent, resources.getString(R.string.vendor_app_share))
        volume?.let { startActivity(it) }
    } catch (e: Exception) {
    }
}

fun Context.shareImage(url: String, ingroShareList: ArrayList<String>? = null) {
    shareToApps(url, ingroShareList, "image/*")
}

fun Context.shareFile(url: String, ingroShareList: ArrayList<String>? = null) {

    val type = when (url.getFileExtension("*/*")) {
        "pdf" -> "application/pdf"//pdf
        "txt" -> "text/plain"//txt
        "mp3" -> "audio/x-mpeg"//mp3
        "mp4" -> "video/mp4"//mp4
        "png", "jpg", "jpeg", "tif", "gif" -> "image/*"//jpg
        "zip" -> "application/zip"//zip
        "rar" -> "application/x-rar-compressed"//rar
        "mov" -> "video/quicktime"//mov
        "doc" -> "application/msword"//doc
        "xls" -> "application/vnd.ms-excel"//xls
        "ppt" -> "application/vnd.ms-powerpoint"//ppt
        "pptx" -> "application/vnd.ms-powerpoint"//pptx
        "bmp" -> "image/*"//bmp
        "docx" -> "application/msword"//docx
        "xlsx" -> "application/vnd.ms-excel"//xlsx
        "igs" -> "application/iges"//igs
        "stp" -> "application/step"//stp
        "step" -> "application/step"//step
        "prt" -> "application/pro_eng"//prt
        "asm" -> "text/x-asm"//asm
        "vsd" -> "application/x-visio"//vsd
        "dxf" -> "application/x-autocad"//dxf
        "dwg" -> "application/x-autocad"//dwg
        "drw" -> "application/drafting"//drw
        else -> "*/*"
    }
    shareFileOfType(url, type)
}

/**
 * The default list excludes five packages from the chooser. Passing null turns exclusion off, and
 * an empty list excludes nothing.
 */
fun Context.shareText(
    url: String?,
    title: String,
    ignoreShareAppPkgNameList: ArrayList<String>? = arrayListOf(
        "com.rallato.clientapp.qim.demo",
        "com.rallato.clientapp",
        "com.rallato.service",
        "com.tencent.mobileqq",
        "com.tencent.mm"
    )
) {
    val shareIntent = Intent()
    shareIntent.action = Intent.ACTION_SEND
    shareIntent.putExtra(Intent.EXTRA_TITLE, title)
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
    // The shared text is the title, a newline, then url.
    shareIntent.putExtra(Intent.EXTRA_TEXT, "$title\n$url")
    shareIntent.type = "text/plain"
    shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    val intent = Intent.createChooser(shareIntent, resources.getString(R.string.vendor_app_share))
    ignoreShareAppPkgNameList?.let {
        // Only installed activities that handle text/plain sharing resolve here, so
        // EXTRA_EXCLUDE_COMPONENTS names just those. When none of them match, the extra is not
        // set.
        val resInfo = packageManager.queryIntentActivities(shareIntent, 0)
        val ignoreShareAppList = resInfo.filter {
            it.activityInfo.packageName in ignoreShareAppPkgNameList
        }
        if (ignoreShareAppList.isNotEmpty()) {
            val excludeFromShare = ignoreShareAppList
                .map { ComponentName(it.activityInfo.packageName, it.activityInfo.name) }
                .toTypedArray()
            intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludeFromShare)
        }
    }
    startActivity(intent)
}


/**
 * activity是否在栈顶
 * */
fun Activity.isActivityTop(): Boolean {
    // Compares this activity's class name with the top activity of the most recent running task.
    return isActivityOnTop(this, this::class.java.name)
}

/**
 * 判断指定的Activity是否是栈顶Activity
 * @param context　上下文对象
 * @param className　Activity的名字
 * @return true就代表指定Activity是栈顶Activity，false就代表指定Activity不是栈顶Activity
 */
fun isActivityOnTop(context: Context?, className: String): Boolean {
    if (null == context || className.isBlank()) {
        return false
    }
    // getRunningTasks(1) asks only for the most recent task, and since Android 5.0 it reports just
    // the caller's own tasks. A null context, a blank class name, or a null or empty result all
    // give false.
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val taskInfos = am.getRunningTasks(1)

    //判断当前的Activity实例的名字跟我们启动的Activity名字是否相同，相同就是true，不相同就是false
    return if (null != taskInfos && taskInfos.size > 0) {
        className == taskInfos[0].topActivity?.className
    } else {
        false
    }
}

/**
 * 判断当前进程是否为主进程
 * */
/** [isMainProcess] read as a property, as several callers do. */
@get:JvmName("isMainProcessValue")
val Context.isMainProcess: Boolean
    get() = isMainProcess()

fun Context.isMainProcess(): Boolean {
    // On Android P and above the name comes from Application.getProcessName(). Older versions scan
    // running app processes for this pid, and a null process list returns false at once.
    val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName()
    } else {
        var processNameTemp: String? = null
        val pid = android.os.Process.myPid()
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = manager.runningAppProcesses ?: return false
        for (process in processes) {
            if (process.pid == pid) {
                processNameTemp = process.processName
                break
            }
        }
        processNameTemp
    }

    // Private processes are named package:suffix, so a non-null name without a colon is taken as
    // the main process. A null name gives false.
    if (processName != null && !processName.contains(":")) {
        return true
    }

    return false
}

fun Context.dialPhone(phone: String?) {
    try {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed. A failure such as
        // a missing dialer app is printed and otherwise ignored.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phone")
        intent.data = data
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 判断是否有后台运行的任务
 */
fun Context.hasBackgroundTask(): Boolean {
    var mainComponent: ComponentName? = null
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    manager?.let {
        mainComponent = packageManager.getLaunchIntentForPackage(packageName)?.component

        // Returns true as soon as any of this app's tasks has a top activity other than the
        // launcher component; the return inside the inline forEach leaves the whole function. No
        // ActivityManager, no tasks, or only launcher-topped tasks give false.
        val appTasks = manager.appTasks
        appTasks.forEach {
            it?.taskInfo?.let { taskInfo ->
                if (taskInfo.topActivity != null && taskInfo.topActivity != mainComponent) {
                    return true
                }
            }
        }
    }
    return false
}

/**
 * 复制到粘切板
 * @receiver Context
 * @param str String?
 */
fun Context.copyToClipboard(str: String?, tip: Boolean) {
    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.text = str

    // The success toast appears only when tip is true; the clipboard is written either way.
    if (tip) {
        ToastUtils.showShortToastIfNotEmpty(this, getString(R.string.vendor_app_writeclip_success))
    }
}

@MainThread
fun Context.uninstallApp() {
    // ACTION_DELETE with this app's package URI opens the system uninstall prompt for the app
    // itself.
    val packageURI = Uri.parse("package:$packageName")
    startActivity(Intent(Intent.ACTION_DELETE, packageURI))
}
