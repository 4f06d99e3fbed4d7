/*
 * Checks a remote version record whenever connectivity returns and decides whether to dismiss,
 * show an upgrade dialog, or download and install an APK in the background. onAttach registers the
 * network listener, and getVersionFromRemote runs a retried flow that stores side data and hands
 * the version to checkVersion, which routes through promptUpdate and handleVersionUpdate. The
 * shared state is the current job, the host's DismissListener and a flag that stops further checks
 * once a dialog is shown. Each outcome ends in removeSelf, which notifies the host and removes the
 * fragment, and onDetach cancels the job.
 */
package com.rallato.clientapp.splash

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.rallato.clientapp.common.common.registerBroadcastReceiver
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.splash.upgrade.ApkUpgradeDialog
import com.rallato.clientapp.vendor.utils.NetWorkStateReceiver
import com.rallato.clientapp.widget.update.ApkVersion
import net.jalvovia.HttpManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import app.config.LoginProvider
import update.ApkUpdateHelper
import update.downloadVersion
import update.installApk
import update.verifyFileMd5
import app.util4.LogUtils
import app.util4.NetworkUtils
import app.util4.buildApkName
import app.util4.getCacheFile
import app.util4.getVersionCode

class VersionFragment : Fragment() {

    companion object {

        fun newInstance(): VersionFragment {
            return VersionFragment()
        }
    }

    /**
     * Holds the in-flight request so that a new connectivity event or detach can cancel it.
     */
    private var versionJob: Job? = null
    private var dismissListener: DismissListener? = null
    /**
     * Set when an upgrade dialog is shown; after that getVersionFromRemote returns early, so
     * reconnects do not start another check.
     */
    private var upgradeDialogShown: Boolean = false

    /**
     * Notifies the host before removal and clears the reference, so a second call does not notify
     * again. The state-loss commit lets removal run even after the host has saved its state, for
     * example when a callback arrives late.
     */
    private fun removeSelf() {
        dismissListener?.onDismiss()
        dismissListener = null
        if (!isAdded) return
        parentFragmentManager.beginTransaction()
            .remove(this@VersionFragment)
            .commitAllowingStateLoss()
    }

    private fun showForceUpgrade(apkVersion: ApkVersion) {
        if(!isAdded){
            return
        }
        upgradeDialogShown=true
        ApkUpgradeDialog.newInstance(apkVersion).show(childFragmentManager)
    }

    private fun getVersionFromRemote() {
        if (upgradeDialogShown) {
            return
        }
        versionJob?.cancel()
        versionJob = lifecycleScope.launch {
            // retry(2) re-runs the request up to two more times on failure; a response with null
            // data throws in map and so ends in catch.
            reqVersionMessage(requireContext())
                .retry(2)
                .map { it.data ?: throw NullPointerException("$it cannot map to null") }
                .onEach {
                    ApkUpdateHelper.handleVersion(it) {
                        LoginProvider.provider.logout()
                    }
                }
                .onEach {
                    // Only a non-empty value is stored and applied; null or empty keeps whatever
                    // tag was set before.
                    it.qzdCanary?.takeIf { it.isNotEmpty() }?.let {
                        SharePreferencesManager.setQzdCanary(it)
                        HttpManager.setCanaryTag(it)
                    }
                }
                .flowOn(Dispatchers.IO)
                .catch {
                    // Any failure left after the retries is logged and ends the check by
                    // dismissing the fragment.
                    LogUtils.log("updateVersion", it.localizedMessage)
                    removeSelf()
                }
                .collect {
                    checkVersion(it)
                }
        }
    }

    private fun handleVersionUpdate(apkVersion: ApkVersion, onNextListener: (Boolean) -> Unit) {
        val mode = SharePreferencesManager.getVersionInt("version_update_model", 0) == 1
        val autoInstall = NetworkUtils.getNetworkType(requireContext()) == 1
        val fileName = buildApkName(apkVersion.version, apkVersion.versionCode)
        val file = requireContext().getCacheFile(fileName)
        val exists = file.exists()

        // Branches are tried in order: an already flagged tip, then a background download when the
        // stored mode is 1 and the network type is 1, then a dialog for any version that is not
        // isNone, otherwise continue.
        when {
            SharePreferencesManager.getVersionFlag("version_new_code_tip", false) -> {
                // already tip
                onNextListener(true)
                return
            }
            mode && autoInstall -> {
                // A cached file with a non-empty md5 is verified instead of downloaded, and a
                // mismatch deletes it and continues without installing. A missing file or empty
                // md5 falls through to the download.
                if (exists) {
                    val name = apkVersion.md5FileValue ?: ""
                    if (name.isNotEmpty()) {
                        verifyFileMd5(file, name) { verified ->
                            if (verified) {
                                installApk(context, file.absolutePath)
                                onNextListener(true)
                            } else {
                                // cached file does not match the expected md5
                                file.delete()
                                onNextListener(true)
                            }
                        }
                        return
                    }
                }
                // On completion the file is verified, installed if it matches and deleted
                // otherwise, then the fragment is removed. Verification only runs while the
                // fragment still has a context.
                apkVersion.downloadVersion(
                    requireContext().applicationContext,
                    onFinish = { f, p ->
                        run {
                            if (context != null) {
                                verifyFileMd5(f, apkVersion.md5FileValue) { verified ->
                                    if (verified) {
                                        installApk(context, f.absolutePath)
                                    } else {
                                        f.delete()
                                    }
                                    removeSelf()
                                }
                            }
                        }
                    },
                    onError = {
                        removeSelf()
                    }
                )
                // Reports false right away, so the host is notified while the fragment stays until
                // the download finishes or fails.
                onNextListener(false)
                return
            }
            apkVersion.isNone.not() -> {
                // The dialog's cancel callback, hooked up in onCreate, removes the fragment later.
                showUpgrade(apkVersion)
                return
            }
            else -> {
                // 不升级
                onNextListener(true)
                return
            }
        }
    }

    private fun showUpgrade(apkVersion: ApkVersion) {
        if(!isAdded){
            return
        }
        upgradeDialogShown=true
        ApkUpgradeDialog.newInstance(apkVersion).show(childFragmentManager)
    }

    private fun checkVersion(apkVersion: ApkVersion) {
        // Example: installed code 5 with remote 6 enters the upgrade path, while a remote 5 or
        // lower dismisses at once.
        if (requireActivity().application.getVersionCode() < apkVersion.versionCode) {
            if (apkVersion.isFouce) {
                showForceUpgrade(apkVersion)
            } else {
                // When the remote code beats the stored one, for example stored 10 and remote 12,
                // the stored code becomes 12 and the tip flag is cleared, so the first branch of
                // handleVersionUpdate does not short-circuit for this version.
                if (SharePreferencesManager.getVersionInt(
                        "version_new_code",
                        0
                    ) < apkVersion.versionCode
                ) {
                    SharePreferencesManager.setVersionInt(
                        "version_new_code",
                        apkVersion.versionCode
                    )
                    SharePreferencesManager.setVersionFlag(
                        "version_new_code_tip",
                        false
                    )
                }
                promptUpdate(apkVersion)
            }
        } else {
            removeSelf()
        }
    }

    /**
     * true means done, so the fragment is removed. false only notifies the host and clears the
     * listener, leaving the fragment attached for the pending download, whose later removeSelf
     * then skips the notification.
     */
    private fun promptUpdate(version: ApkVersion) {
        handleVersionUpdate(version) {
            if (it) {
                removeSelf()
            } else {
                dismissListener?.onDismiss()
                dismissListener = null
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host is notified only when the attaching context implements DismissListener;
        // otherwise removal happens without notice.
        if (context is DismissListener) {
            dismissListener = context
        }

        // Each connected event starts a fresh check, and disconnects are only logged.
        registerBroadcastReceiver(object : NetWorkStateReceiver.NetWorkStateListener {
            override fun onNetStateChanged(isConnected: Boolean) {
                if (isConnected) {
                    getVersionFromRemote()
                } else {
                    LogUtils.log("updateVersion", "无网络连接")
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaches the cancel handler to every ApkUpgradeDialog added to the child manager,
        // including those shown by showUpgrade and showForceUpgrade.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is ApkUpgradeDialog) {
                fragment.setDismissListener(object : ApkUpgradeDialog.DismissListener {
                    override fun cancel() {
                        removeSelf()
                    }
                })
            }
        }
    }

    /**
     * Cancelling the job stops a pending request or its collection, so flow results do not reach a
     * detached fragment.
     */
    override fun onDetach() {
        super.onDetach()
        dismissListener = null
        versionJob?.cancel()
    }

    interface DismissListener {
        fun onDismiss()
    }
}
