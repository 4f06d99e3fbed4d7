/*
 * Shows an upgrade prompt for an ApkVersion passed in through newInstance, and turns the confirm
 * tap into either installing a cached APK or downloading it. A cached package is used only when it
 * exists and an MD5 value is given: a matching file is installed, and a mismatch deletes it and
 * downloads again. Forced versions hide the ignore button and hand off to
 * ForceDownloadingApkActivity, finishing the current activity; a verified install in that mode
 * also schedules DelayedHandler to exit the app three seconds later. Optional versions can be
 * dismissed, which drops an unfinished download task and sets a preference flag.
 */
package com.rallato.clientapp.splash.upgrade

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.container.R
import com.rallato.clientapp.splash.upgrade.fore.ForceDownloadingApkActivity
import com.rallato.clientapp.widget.update.ApkVersion
import java.lang.reflect.Field
import ui.drawable2.ApkUpdateButtonDrawable
import ui.drawable2.RoundedTopDrawable
import update.checkAndDownload
import update.installApk
import update.verifyFileMd5
import app.util4.AppActivityStack
import app.util4.ToastUtils
import app.util4.buildApkName
import app.util4.getCacheFile

class ApkUpgradeDialog(): DialogFragment() {

    companion object Factory {
        /**
         * The version is stored under the "version" key that onCreate reads back with !!, so a
         * dialog built without this factory crashes in onCreate.
         */
        fun newInstance(apkVersion: ApkVersion): ApkUpgradeDialog {
            return ApkUpgradeDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("version", apkVersion)
                }
            }
        }
    }

    private lateinit var apkVersion: ApkVersion
    /**
     * Lazy because resources need an attached fragment; it is first read in onStart.
     */
    private val dialogWidth by lazy {
        resources.getDimensionPixelOffset(R.dimen.common_540)
    }
    /**
     * Cleared both after cancel runs in onDismiss and in onDestroy, so one set listener gets
     * cancel at most once.
     */
    private var dismissListener: DismissListener? = null
    private lateinit var btnConfirm: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnIgnore: View

    //跳转强更下载页面
    private fun openForceDownload() {
        val activity = activity?:return
        ForceDownloadingApkActivity.launch(
            activity,
            apkVersion.downloadUrl,
            apkVersion.version,
            apkVersion.versionCode,
            apkVersion.md5FileValue ?: ""
        )
        // The hosting activity is finished right after the launch, so the user cannot go back to
        // the screen that showed this prompt.
        activity.finish()
    }

    fun setDismissListener(d: DismissListener) {
        dismissListener = d
    }

    fun show(manager: FragmentManager) {

        try {
            // Sets the same private DialogFragment fields that DialogFragment.show sets before
            // adding itself, so later dismiss calls see the dialog as shown; if a field is
            // missing, the error is printed and the transaction still runs.
            val dismissedField: Field = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField.set(this, false)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shownByMeField: Field = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        manager.beginTransaction().run {
            add(this@ApkUpgradeDialog, "upgradeDialog")
            // Unlike a plain commit, this does not throw when the host state has already been
            // saved.
            commitAllowingStateLoss()
        }
    }

    /**
     * 安装或重新下载
     */
    private fun installOrDownload() {
        val activity = activity ?: return
        val cacheFile = activity.getCacheFile(buildApkName(apkVersion.version, apkVersion.versionCode))
        // Without an MD5 value a cached file is never trusted; for example, an existing file with
        // md5FileValue null goes to the else branch, shows the downloading toast and starts a
        // download.
        if (cacheFile.exists() && !apkVersion.md5FileValue.isNullOrEmpty()) {
            // The callback reads activity again instead of using the captured one, so if the
            // fragment has lost its activity by then, nothing runs and the dialog is not
            // dismissed.
            verifyFileMd5(cacheFile, apkVersion.md5FileValue) { verify ->
                this@ApkUpgradeDialog.activity?.let {
                    // 下载完成后，尝试安装,
                    if (verify) {
                        installApk(it, cacheFile.absolutePath)
                    } else {
                        ToastUtils.showShortToastIfNotEmpty(it, "安装包已损坏,重新下载中...")
                        // The corrupt file is removed before the download is started again.
                        cacheFile.delete()
                        startDownload(apkVersion)
                    }
                    dismissAllowingStateLoss()
                }
            }
        } else {
            ToastUtils.showShortToastIfNotEmpty(activity, requireContext().getString(R.string.apk_downing))
            startDownload(apkVersion)
            dismissAllowingStateLoss()
        }
    }

    private fun startDownload(apkVersion: ApkVersion) {
        val activity = activity ?: return
        activity.checkAndDownload(apkVersion)
    }

    /**
     * 安装或开启强更下载
     */
    private fun installOrForceDownload() {
        // Throws if the fragment is detached, where installOrDownload just returns.
        val activity = requireActivity()
        val cacheFile = activity.getCacheFile(buildApkName(apkVersion.version, apkVersion.versionCode))
        if (cacheFile.exists() && !apkVersion.md5FileValue.isNullOrEmpty()) {
            verifyFileMd5(cacheFile, apkVersion.md5FileValue) { verify ->
                if (verify) {
                    this@ApkUpgradeDialog.activity?.let {
                        installApk(it, cacheFile.absolutePath)
                        // The handler ignores the message code and exits the app 3000 ms later,
                        // whether or not the install screen was completed.
                        DelayedHandler(Looper.getMainLooper()).sendEmptyMessageDelayed(100, 3000L)
                        dismissAllowingStateLoss()
                    }
                } else {
                    this@ApkUpgradeDialog.activity?.let { ToastUtils.showShortToastIfNotEmpty(it, "安装包已损坏") }
                    cacheFile.delete()
                    dismissAllowingStateLoss()
                    // Dismissed first, because openForceDownload finishes the hosting activity.
                    openForceDownload()
                }
            }
        } else
        {
            dismissAllowingStateLoss()
            openForceDownload()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CenterDialogStyle)
        // Throws if the argument is missing or is not a parcel of that type.
        apkVersion = requireArguments().getParcelable("version")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_upgrade, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whichever button or path caused it.
        dismissListener?.cancel()
        dismissListener = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setGravity(Gravity.CENTER)
            val layoutParams = it.attributes
            layoutParams.width = dialogWidth
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
        }

        // Neither back nor an outside tap closes the dialog, so only the buttons end it; in forced
        // mode that leaves only the confirm button.
        dialog?.setCancelable(false)

        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.background = RoundedTopDrawable(requireContext())
        btnConfirm = view.findViewById<TextView>(R.id.btn_update).apply {
            paint.isFakeBoldText = true // 粗体字
        }
        tvContent = view.findViewById(R.id.tv_content)
        btnIgnore = view.findViewById(R.id.btn_ignore)
        btnConfirm.background = ApkUpdateButtonDrawable(requireContext())

        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        tvContent.text = apkVersion.popUp

        btnIgnore.setOnClickListener {
            dismissAllowingStateLoss()
        }
        btnConfirm.setOnClickListener {
            // The forced flag chooses the path: a forced version never falls back to the
            // background download in checkAndDownload.
            if (apkVersion.isFouce) {
                installOrForceDownload()
            } else {
                installOrDownload()
            }
        }
        btnIgnore.setOnClickListener {
            val apkName = buildApkName(apkVersion.version, apkVersion.versionCode)
            // The download task is looked up by the same name buildApkName gives the cached file.
            val downloadFile = DownloadManager.getInstance().get(apkName)
            downloadFile?.let { progress->
                if (progress.status != Progress.FINISH) { // 未下载完成则移除任务
                    DownloadManager.getInstance().delete(progress.tag)
                }
            }
            // Set on every ignore tap, regardless of whether a task was found.
            SharePreferencesManager.setVersionFlag("version_new_code_tip", true)
            dismissAllowingStateLoss()
        }
        if (apkVersion.isFouce) {
            btnIgnore.visibility = View.GONE
            // The cast requires the button's parent in dialog_upgrade to be a ConstraintLayout;
            // any other parent throws ClassCastException here.
            val params = btnConfirm.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = resources.getDimensionPixelOffset(R.dimen.common_38)
            btnConfirm.layoutParams = params
        } else {
            btnIgnore.visibility = View.VISIBLE
            val params = btnConfirm.layoutParams as ConstraintLayout.LayoutParams
            // The larger bottom margin is used when the ignore button is visible.
            params.bottomMargin = resources.getDimensionPixelOffset(R.dimen.common_84)
            btnConfirm.layoutParams = params
        }
    }

    interface DismissListener {
        fun cancel()
    }

    /**
     * Any message posted to this handler exits the whole app through AppActivityStack.
     */
    class DelayedHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            AppActivityStack.exitApp()
        }
    }
}
