/*
 * Requests runtime permissions and reports the outcome through a PermissionCallback. If no result
 * arrives within 150 ms, the callback is asked to show a purpose window.
 * requestPermissionsWithCallback keeps only the permissions not yet granted, launches the system
 * request and posts a delayed timeout message. onPermissionsResult cancels that message. If the
 * timeout has already fired, it dismisses the purpose window before notifying. The timedOut flag
 * is shared by the timeout handler, the result path and notifyCallback.
 */
package com.rallato.clientapp.request

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import permission.ui.PermissionCallback

/**
 * Description: 运行时权限申请辅助Fragment，负责发起系统权限请求并出配合超时回调
 *
 */
class PermissionsFragment : Fragment() {

    private var callback: PermissionCallback? = null
    private val pendingPermissions = ArrayList<String>()

    private var timedOut = false
    private var timeoutWhat = 0
    /**
     * The handler runs on the main looper, the same thread that delivers permission results, and
     * reacts only to messages whose what equals timeoutWhat.
     */
    private val timeoutHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == timeoutWhat) {
                timedOut = true
                callback?.showPurposeWindow()
            }
        }
    }

    // 权限申请结果回调
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Registration happens while the fragment is being constructed, as the Activity Result
            // API requires it before the fragment is created; results arrive as a map from
            // permission to granted.
            onPermissionsResult(it)
        }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * @param permissions 申请权限列表
     * @param callback 权限访问结果回调
     */
    fun requestPermissionsWithCallback(permissions: Array<String>, callback: PermissionCallback) {
        // The callback is kept for the asynchronous result, and a later request replaces it.
        this.callback = callback

        // Cleared so permissions from an earlier call are not requested again.
        pendingPermissions.clear()
        permissions.forEach {
            // 检测权限是否已授权
            val status = ContextCompat.checkSelfPermission(requireContext(), it)
            // Asking for camera and location with camera already granted launches only location.
            if (status != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(it)
            }
        }

        if (pendingPermissions.isNotEmpty()) {
            // Reset so a timeout from an earlier request cannot send this result down the dismiss
            // path.
            timedOut = false
            // 运行时发起权限申请
            permissionLauncher.launch(pendingPermissions.toTypedArray())
            timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 150)
        } else {
            // 所有权限都已授权,直接回调
            callback.onAllowed()
        }
    }

    private fun onPermissionsResult(permissionMap: Map<String, Boolean>) {
        // Removing the pending message stops the purpose window from appearing after the answer
        // has arrived.
        timeoutHandler.removeMessages(timeoutWhat)

        val cb = callback
        // An empty map counts as rejected, and a single denial rejects the whole set.
        val isRejected = permissionMap.isEmpty() || permissionMap.containsValue(false)
        // While the purpose window is showing, notification waits until its dismissal completes.
        if (timedOut) {
            cb?.dismissPurposeWindow {
                notifyCallback(isRejected, cb)
            }
            return
        }
        notifyCallback(isRejected, cb)
    }

    private fun notifyCallback(isRejected: Boolean, callback: PermissionCallback?) {
        if (isRejected) {
            // The flag passed is true only when the result came back before the 150 ms timeout
            // fired.
            callback?.onRejected(!timedOut)
        } else {
            callback?.onAllowed()
        }
    }
}
