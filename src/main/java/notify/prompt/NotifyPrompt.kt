/*
 * Shows a notification-permission banner inflated from a ViewStub, with a button that opens the
 * app's notification settings and a close icon. PromptFactory.show builds a prompt only while
 * notifications are disabled; construction inflates the stub and wires both clicks, and
 * scheduleAutoHide then fades the banner out. dismissAction is the shared pending fade, and each
 * user action cancels it before hiding.
 */
package notify.prompt

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewStub
import androidx.core.app.NotificationManagerCompat
import com.rallato.clientapp.common.R

/**
 * 是否打开通知提示
 */
class NotifyPrompt(private var context: Context, view: ViewStub) {

    private var stub: ViewStub = view

    /**
     * inflate() detaches the stub from its parent, and show relies on that to avoid inflating
     * twice.
     */
    private var container = view.inflate()

    private var openButton: View = container.findViewById(R.id.btn_navigation_open)
    private var closeIcon: View = container.findViewById(R.id.iv_notify_closed)

    /**
     * Kept as one instance so removeCallbacks cancels exactly the fade that scheduleAutoHide
     * posted.
     */
    private val dismissAction = Runnable { hideWithFade() }

    init {
        openButton.setOnClickListener { openNotificationSettings(context) }
        closeIcon.setOnClickListener {
            container.removeCallbacks(dismissAction)
            // Hides at once with no fade; once inflated, a ViewStub passes visibility on to the
            // inflated view.
            stub.visibility = View.GONE
        }
    }

    fun getStub(): ViewStub? {
        return stub
    }

    /**
     * 展示UI一段时间后隐藏这个View
     */
    fun scheduleAutoHide() {
        // A 4000 ms delay plus the 1000 ms fade removes the banner about five seconds after it
        // appears.
        container.postDelayed(dismissAction, 4 * 1000)
    }

    private fun hideWithFade() {

        val anim = container.animate()
                .alpha(0f)
                .setDuration(1000)

        anim.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                getStub()?.visibility = View.GONE
            }
        }).start()

    }

    private fun openNotificationSettings(context: Context) {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            context.startActivity(intent)
        } catch (e: Exception) {//异常情况
            // 执行打开指定应用详情界面
            val intent = Intent().apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(intent)
        }
        // Cancel first so the posted fade cannot start a second animation later.
        container.removeCallbacks(dismissAction)
        hideWithFade()
    }

    companion object PromptFactory {
        fun show(context: Context, stub: ViewStub?) {
            stub?.bringToFront()
            // 如果当前正在展示
            if (stub?.visibility == View.VISIBLE) {
                return
            }
            // 如果当前没有推送权限
            if (stub?.parent != null && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                NotifyPrompt(context, stub).scheduleAutoHide()
            }
        }
    }

}
