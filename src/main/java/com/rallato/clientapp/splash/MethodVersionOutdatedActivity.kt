/*
 * Shows a screen telling the user the installed version is outdated. The close button just
 * finishes it, and the download button passes the new package's URL, version name, version code
 * and MD5 on to ForceDownloadingApkActivity. start packs those four values into the launching
 * Intent, and initData reads them back into fields. The right button forwards them unchanged,
 * after a ClickGuard throttle check.
 */
package com.rallato.clientapp.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.rallato.clientapp.container.R
import com.rallato.clientapp.splash.upgrade.fore.ForceDownloadingApkActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.util4.ClickGuard

class MethodVersionOutdatedActivity : BaseActivity() {

    companion object {
        private const val INTENT_APK_URL = "INTENT_APK_URL"
        private const val INTENT_APK_VERSION = "INTENT_APK_VERSION"
        private const val INTENT_APK_VERSION_CODE = "INTENT_APK_VERSION_CODE"
        private const val INTENT_APK_MD5 = "INTENT_APK_MD5"

        fun start(
            context: Context,
            apkUrl: String,
            apkVersion: String,
            apkVersionCode: Int,
            md5: String
        ) {
            val intent = Intent(context, MethodVersionOutdatedActivity::class.java)
            intent.putExtra(INTENT_APK_URL, apkUrl)
            intent.putExtra(INTENT_APK_VERSION, apkVersion)
            intent.putExtra(INTENT_APK_VERSION_CODE, apkVersionCode)
            intent.putExtra(INTENT_APK_MD5, md5)
            // Starting an activity from a non-Activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK, while an Activity caller keeps the new screen in its own
            // task.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Filled by initData from the extras; if the screen is opened without start they stay empty or
     * zero and are forwarded to the download screen as they are.
     */
    private var apkUrl = ""
    private var apkVersion = ""
    private var apkVersionCode = 0
    private var md5 = ""

    /**
     * Lazy, so findViewById runs on first use; the buttons must not be touched before the
     * dialog_method_outdated layout is attached.
     */
    private val leftButton: TextView by lazy {
        findViewById<TextView>(R.id.method_outdated_left_button)
    }

    private val rightButton: TextView by lazy {
        findViewById<TextView>(R.id.method_outdated_right_button)
    }

    override fun createViewByLayoutId(): Int = R.layout.dialog_method_outdated

    override fun initData() {
        super.initData()
        // A missing string extra falls back to an empty string and a missing code to 0, so the
        // fields are never null.
        apkUrl = intent.getStringExtra(INTENT_APK_URL) ?: ""
        apkVersion = intent.getStringExtra(INTENT_APK_VERSION) ?: ""
        apkVersionCode = intent.getIntExtra(INTENT_APK_VERSION_CODE, 0)
        md5 = intent.getStringExtra(INTENT_APK_MD5) ?: ""
    }

    override fun initListener() {
        super.initListener()
        leftButton.setOnClickListener(::onLeftButtonClick)
        rightButton.setOnClickListener(::onRightButtonClick)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        val titleTextView = rootView.findViewById<TextView>(R.id.method_outdated_title)
        // Makes the title bold by drawing it with a fake-bold paint instead of changing the
        // typeface.
        titleTextView.paint.isFakeBoldText = true
    }

    @SensorsDataInstrumented
    private fun onLeftButtonClick(view: View) {
        // 左侧按钮：关闭页面
        finish()
        // Still runs after finish, because finish only schedules the close.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRightButtonClick(view: View) {
        // 右侧按钮：防止重复点击后进入强制下载
        if (!ClickGuard.isThrottled()) {
            startForceDownload()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun startForceDownload() {
        ForceDownloadingApkActivity.launch(this, apkUrl, apkVersion, apkVersionCode, md5)
        // Finishing removes this screen, so going back from the download screen does not return
        // here.
        finish()
    }
}
