/*
 * Shows and hides an animated explanation view for a permission, and sends users to system
 * settings after a refusal. showPurposeWindow builds the view through the factory registered with
 * setViewFactory, using the title from getPurposeTitle and the text from getPurposeText. It adds
 * the view to the activity's content root under a fixed tag, and hidePurposeWindow finds it again
 * by that same tag. requestPermissionWithDialog picks a dialog by permission, fills it with
 * getSettingsHint, and on confirmation opens notification or app details settings. No purpose
 * window appears until setViewFactory has been given a factory that returns a view.
 */
package permission.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.util4.DialogListener
import app.util4.NoPermissionDialog
import app.util4.PermissionTipDialog
import com.rallato.base_permission.R

/**
 * Shared by every showPurposeWindow call in the process; while it is null, or when it returns
 * null, no purpose window is shown.
 */
private var viewFactory: ((Context, title: String, content: String) -> View?)? = null
/**
 * 给出权限引导需自行实现
 */
fun setViewFactory(factory: ((Context, title: String, content: String) -> View?)?) {
    viewFactory = factory
}
/**
 * 展示用途
 */
fun FragmentActivity.showPurposeWindow(permission: String) {
    // A permission needs both a title and a text to get a window, so an unlisted permission such
    // as READ_CONTACTS returns here.
    val title = permission.getPurposeTitle() ?: return
    val content = permission.getPurposeText() ?: return

    val permissionPurposeWindow = viewFactory?.invoke(this, title, content) ?: return
    val rootView = findViewById<ViewGroup>(android.R.id.content)
    // Drops any earlier window carrying the tag first, so repeated calls replace the view instead
    // of stacking copies.
    rootView.findViewWithTag<View>("PermissionPurposeWindow")?.let {
        (it.parent as? ViewGroup)?.removeView(it)
    }
    // hidePurposeWindow locates this view by the tag, so both functions must use the same string.
    permissionPurposeWindow.tag = "PermissionPurposeWindow"
    rootView.addView(permissionPurposeWindow)

    val duration = 150L
    // Y moves from -1 to 0 of the view's own height, so the view slides down into place while the
    // alpha animation fades it in; both run for 150 ms and share one interpolator through
    // AnimationSet(true).
    val translateAnimation = TranslateAnimation(
        Animation.RELATIVE_TO_SELF,
        0f,
        Animation.RELATIVE_TO_SELF,
        0f,
        Animation.RELATIVE_TO_SELF,
        -1f,
        Animation.RELATIVE_TO_SELF,
        0f
    ).apply {
        this.duration = duration
    }

    val alphaAnimation = AlphaAnimation(0f, 1f).apply {
        this.duration = duration
    }

    val animationSet = AnimationSet(true).apply {
        addAnimation(translateAnimation)
        addAnimation(alphaAnimation)
    }

    permissionPurposeWindow.startAnimation(animationSet)

}
/**
 * 隐藏权限使用目的展示
 */
fun FragmentActivity.hidePurposeWindow(onAnimationEnd: (() -> Unit)?) {
    val rootView = findViewById<ViewGroup>(android.R.id.content)
    val permissionPurposeWindow = rootView.findViewWithTag<View>("PermissionPurposeWindow")

    // With no window showing, the callback still runs at once, so callers waiting on it can
    // continue.
    if (permissionPurposeWindow == null) {
        onAnimationEnd?.invoke()
        return;
    }

    // Stops a show animation that is still running before the exit animation starts.
    permissionPurposeWindow.clearAnimation()

    val duration = 150L
    // Mirrors the show animation: Y goes from 0 to -1 of the view's own height while alpha goes
    // from 1 to 0, sliding the view up and out.
    val translateAnimation = TranslateAnimation(
        Animation.RELATIVE_TO_SELF,
        0f,  // 开始位置
        Animation.RELATIVE_TO_SELF,
        0f,  // 结束位置
        Animation.RELATIVE_TO_SELF,
        0f,  // 开始位置
        Animation.RELATIVE_TO_SELF,
        -1f  // 结束位置
    ).apply {
        this.duration = duration
    }

    val alphaAnimation = AlphaAnimation(1f, 0f).apply {
        this.duration = duration
    }

    val animationSet = AnimationSet(true).apply {
        addAnimation(translateAnimation)
        addAnimation(alphaAnimation)
    }

    // 设置动画监听器
    animationSet.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {
            onAnimationEnd?.invoke()
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    })

    permissionPurposeWindow.startAnimation(animationSet)
    rootView.removeView(permissionPurposeWindow)
}
/**
 * 显示已拒绝权限，引导用户手动开启
 */
fun requestPermissionWithDialog(context: Context,permission: String,callback:(isAllowed:Boolean)->Unit){
    // The callback receives false when the dialog is cancelled and true on confirmation, and true
    // is delivered before the settings screen is opened.
    val listener = object : DialogListener {
        override fun onResult(isCancel: Boolean) {
            if (isCancel) {
                callback.invoke(false)
                return
            }
            callback.invoke(true)
            // Notification permission goes to the notification settings screen; every other
            // permission goes to the app details page.
            if (permission == Manifest.permission.POST_NOTIFICATIONS) {
                context.openNotificationSettings()
            } else {
                try {
                    context.openAppSettings()
                } catch (e: Exception) {

                }
            }
        }
    }
    val title = getSettingsHint(context, permission)
    // The three location permissions use PermissionTipDialog and all others use
    // NoPermissionDialog, both with the same hint text and listener.
    if(permission==Manifest.permission.ACCESS_FINE_LOCATION||
        permission==Manifest.permission.ACCESS_COARSE_LOCATION||
        permission==Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS){
        PermissionTipDialog(context, title, listener).show()
    }else{
        NoPermissionDialog(context, title, listener).show()
    }
}

/**
 * Opens the system app details screen for this package, identified by a package: URI; any failure
 * to start it is swallowed.
 */
fun Context.openAppSettings() {
    try {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    } catch (e: Exception) {

    }
}

/**
 * Opens this app's notification settings, and falls back to openAppSettings if building or
 * starting the intent throws. Because N_MR1 is the level directly below O, each SDK level takes
 * one of the two branches; below O the channel action string stays set.
 */
fun Context.openNotificationSettings() {
    try {
        val intent = Intent()
        val uid = applicationInfo.uid
        // On O and above the app notification settings action and package extra are set; the
        // app_package and app_uid extras are set only up to N_MR1.
        intent.setAction("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            // The app-level screen needs no channel id.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", uid)
        }
        ContextCompat.startActivity(this, intent, null)
    } catch (e: Exception) {
        openAppSettings()
    }
}

//返回目的标题
fun String.getPurposeTitle():String?{
    // Maps a permission name to the purpose window's title; the three location permissions share
    // one title, and unlisted permissions give null, which suppresses the window.
    return when (this) {
        Manifest.permission.POST_NOTIFICATIONS -> {
            "通知栏权限使用说明"
        }
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
            "存储权限使用说明"
        }
        Manifest.permission.READ_PHONE_STATE -> {
            "手机号码权限使用说明"
        }
        Manifest.permission.ACCESS_FINE_LOCATION -> {
            "定位权限使用说明"
        }
        Manifest.permission.ACCESS_COARSE_LOCATION -> {
            "定位权限使用说明"
        }
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS -> {
            "定位权限使用说明"
        }
        Manifest.permission.RECORD_AUDIO -> {
            "麦克风权限使用说明"
        }
        Manifest.permission.CAMERA -> {
            "摄像头权限使用说明"
        }
        else -> null
    }

}
//返回目的文本
fun String.getPurposeText():String?{
    // Covers the same permission set as getPurposeTitle, so a permission has both a title and a
    // text or neither; the two storage permissions share one branch.
    return when (this) {
        Manifest.permission.POST_NOTIFICATIONS -> {
            "重要消息推送到达时需要开启该权限。"
        }
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
            "云帆App内需要获取手机存储权限，你才可以使用存储照片、存储文件、上传图片、上传视频等功能。"
        }
        Manifest.permission.READ_PHONE_STATE -> {
            "在云帆App内拨打企业电话、一键手机号码登录时需要开启该权限。"
        }
        Manifest.permission.ACCESS_FINE_LOCATION -> {
            "在云帆App内查看附近企业、切换城市、地区内容个性推荐时需要开启该权限。"
        }
        Manifest.permission.ACCESS_COARSE_LOCATION -> {
            "在云帆App内查看附近企业、切换城市、地区内容个性推荐时需要开启该权限。"
        }
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS -> {
            "在云帆App内查看附近企业、切换城市、地区内容个性推荐时需要开启该权限。"
        }
        Manifest.permission.RECORD_AUDIO -> {
            "在云帆App内发送语音消息、录制视频、录制音频时需要开启该权限。"
        }
        Manifest.permission.CAMERA -> {
            "在云帆App内使用拍照、录制视频、扫一扫时需要开启该权限。"
        }
        else -> null
    }

}
/**
 * Always returns a hint, with the app name from resources inserted; a null or unlisted permission
 * gets the generic last branch. For example, READ_CONTACTS has no purpose text but still gets its
 * own hint here. Unlike the other hints, the location hint names no settings path.
 */
fun getSettingsHint(context: Context, permission:String?):String{
    val appName = context.getString(R.string.app_name)
    return when (permission) {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS -> {
            "$appName" + "需要申请位置权限，以便为您提供以上服务。拒绝或取消授权不影响使用其他服务"
        }
        Manifest.permission.POST_NOTIFICATIONS -> {
            "在设置-应用-${appName}-权限中开启通知权限，最新消息快速知晓"
        }
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
            "在设置-应用-${appName}-权限中开启存储权限，以正常使用相关功能"
        }
        Manifest.permission.READ_PHONE_STATE -> {
            "在设置-应用-${appName}-权限中开启电话权限，允许云帆使用电话权限获取手机识别码，以正常使用相关功能"
        }
        Manifest.permission.CAMERA -> {
            "在设置-应用-${appName}-权限中开启相机权限，以正常使用相关功能"
        }
        Manifest.permission.RECORD_AUDIO -> {
            "在设置-应用-${appName}-权限中开启麦克风权限，以正常使用相关功能"
        }
        Manifest.permission.READ_CONTACTS -> {
            "在设置-应用-${appName}-权限中开启通讯录权限，以为您找到通讯录好友"
        }
        Manifest.permission.READ_CALL_LOG -> {
            "在设置-应用-${appName}-权限中开启通话记录权限，以正常使用相关功能"
        }
        else->{
            "在设置-应用-${appName}-请开启相应权限"
        }
    }
}
