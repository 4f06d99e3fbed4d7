/*
 * Runs a blocking forced-upgrade screen. It reads the APK URL, version and expected MD5 from the
 * launch intent, downloads the file and mirrors each progress update into the progress bar and
 * status text. On a pause, an error or a network loss it keeps the latest Progress and shows the
 * bottom buttons: the right button resumes or restarts from that stored Progress, and the left one
 * exits the app. A finished file is MD5-checked; a match starts the install and exits the app
 * three seconds later, and a mismatch deletes the file and asks for a fresh download.
 */
package com.rallato.clientapp.splash.upgrade.fore

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.util4.AppActivityStack
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.rallato.clientapp.common.common.registerActivityBroadcastReceiver
import com.rallato.clientapp.container.R
import com.rallato.clientapp.vendor.utils.NetWorkStateReceiver
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import unnamed.ApkStatusLogger
import update.installApk
import update.verifyFileMd5
import java.io.File

/**
 * 强制更新页面
 */
class ForceDownloadingApkActivity : BaseActivity() {
    companion object {
        /**
         * The four extras use the same keys that onBeforeCreate reads back, so a key renamed here
         * must be renamed there too.
         */
        fun launch(context: Context, apkUrl: String, versionName: String, versionCode: Int, md5: String) {
            val intent = Intent()
            intent.setClass(context, ForceDownloadingApkActivity::class.java)
            intent.putExtra("apkUrl", apkUrl)
            intent.putExtra("versionName", versionName)
            intent.putExtra("versionCode", versionCode)
            intent.putExtra("md5", md5)
            context.startActivity(intent)
        }
    }

    private lateinit var pb_loading: ProgressBar
    private lateinit var tv_left: TextView // 退出app
    private lateinit var tv_right: TextView // 重试
    private lateinit var ll_bottom: LinearLayout
    private lateinit var tv_progress: TextView

    private var apkUrl: String = ""
    private var md5: String = ""
    private var versionName = ""
    private var versionCode = 0
    private var progress: Progress? = null
    private var md5Failed = false

    private fun startDownload() {
        // Of the four callbacks, the first hides the buttons and shows the downloading text, the
        // second handles progress, the third receives the finished file and the fourth logs a
        // failure and keeps its Progress so it can be retried.
        update.startDownload(this, Int.MAX_VALUE, versionName, versionCode, apkUrl, { curProgress ->
            updateProgress(curProgress)
            ll_bottom.visibility = View.GONE
            tv_progress.setText(R.string.apk_downloading)
        }, { curProgress ->
            if (curProgress.status == Progress.PAUSE) {
                ApkStatusLogger.log(curProgress)
                progress = curProgress
                showBottomMessage(getString(R.string.apk_download_err),false)
            } else {
                updateProgress(curProgress)
            }
        }, { file, curProgress ->
            updateProgress(curProgress)
            tv_progress.setText(R.string.apk_download_success)
            verifyApk(file)
        }, {
            ApkStatusLogger.log(it)
            progress = it
            showBottomMessage(getString(R.string.apk_download_err),false)
        })
    }

    private fun updateProgress(curProgress: Progress) {
        progress = curProgress
        // The fraction is scaled to the bar's max and truncated; for example, max 100 and fraction
        // 0.427 give 42.
        pb_loading.progress = (pb_loading.max * curProgress.fraction).toInt()
    }

    private fun verifyApk(file: File) {
        tv_progress.text = "检查安装包..."
        verifyFileMd5(file, md5) {
            if (it) {
                tv_progress.text = "检查完成，即将安装..."
                installApk(this, file.absolutePath)
                // The handler ignores the message code and exits the app 3000 ms after installApk
                // is called.
                InstallDelayHandler(Looper.getMainLooper()).sendEmptyMessageDelayed(100, 3000)
            } else {
                // The file is deleted and md5Failed is set through showBottomMessage, so the next
                // click restarts the download rather than resuming the bad file.
                file.delete()
                showBottomMessage("安装包不完整,请重新下载",true)
            }
        }
    }

    /**
     * md5Failure decides both the button label and which retry path the right button takes.
     */
    private fun showBottomMessage(msg: String, md5Failure: Boolean) {
        ll_bottom.visibility = View.VISIBLE
        tv_progress.text = msg
        md5Failed = md5Failure
        if (md5Failure) {
            tv_right.text = "重新下载"
        } else {
            tv_right.text = "继续下载"
        }
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_force_downloading_apk
    }

    override fun initListener() {
        super.initListener()
        // For connect type 52, a stored Progress that is not FINISH is marked ERROR and the retry
        // buttons are shown; a finished download keeps its status.
        registerActivityBroadcastReceiver(object : NetWorkStateReceiver.NetWorkStateListener {
            override fun onConnectTypeChanged(connectType: Int) {
                //未连接网络
                if (connectType == 52) {
                    progress?.apply {
                        if (status != Progress.FINISH) {
                            status = Progress.ERROR
                        }
                    }
                    showBottomMessage(getString(R.string.apk_download_err), false)
                }
            }
        })
    }

    @SuppressLint("HandlerLeak")
    override fun initView(rootView: View) {
        super.initView(rootView)
        tv_left = rootView.findViewById(R.id.tv_left)
        tv_right = rootView.findViewById(R.id.tv_right)
        tv_progress = rootView.findViewById(R.id.tv_progress)
        ll_bottom = rootView.findViewById(R.id.ll_bottom)
        pb_loading = rootView.findViewById<ProgressBar>(R.id.pb_loading)
        tv_left.setOnClickListener { AppActivityStack.exitApp() }
        tv_right.setOnClickListener {
            // The click does nothing while progress is still null, that is, before any callback
            // has stored one.
            progress?.apply {
                if (md5Failed) {
                    //md5异常强制重新下载
                    OkDownload.getInstance().getTask(tag)?.restart() ?: startDownload()
                } else {
                    // The task is rebuilt from the stored Progress and resumed; if that yields
                    // null, a fresh download starts.
                    OkDownload.restore(this).save()?.start() ?: startDownload()
                }
            }
        }
        // With an empty URL no download starts, and only the message is shown.
        if (apkUrl.isNotEmpty()) {
            startDownload()
        } else {
            tv_progress.text = "文件下载地址为空,请退出"
        }
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        apkUrl = intent.getStringExtra("apkUrl").orEmpty()
        versionName = intent.getStringExtra("versionName").orEmpty()
        versionCode = intent.getIntExtra("versionCode", 0)
        md5 = intent.getStringExtra("md5").orEmpty()
    }

    /**
     * The empty body blocks back navigation, so the user can only retry or exit.
     */
    override fun onBackPressed() {

    }

    private class InstallDelayHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            AppActivityStack.exitApp()
        }
    }
}
