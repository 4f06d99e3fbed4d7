/*
 * Requests the record-audio permission. When that request emits, it adds a home input fragment
 * over the activity's content, unless one tagged "HomeInputAiFragment" is already there. A denial
 * shows a short toast, errors from the request are ignored, and the subscription is bound to the
 * activity's lifecycle.
 */
package com.rallato.clientapp.voice

import android.Manifest
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.voice.homeinput.HomeInputAiFragment
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindToLifecycle
import com.tencent.mars.xlog.Log
import permission.requestPermission
import router.JsApiService
import router.UriCallback
import router.UriRequest
import app.util4.ToastUtils

/**
 * 首页语音输入键盘的显示隐藏服务
 */
class HomeInputAiFragmentVisibleService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.getContext() as? FragmentActivity ?: return
        val disposable = activity.requestPermission(
            Manifest.permission.RECORD_AUDIO) {
                onPermissionDenied(activity)
            }
            .subscribe({ showHomeInputFragment(uriRequest, activity, it) }, { })
        disposable.bindToLifecycle(activity.lifecycle)
    }

    private fun onPermissionDenied(activity: FragmentActivity) {
        ToastUtils.showShortToastIfNotEmpty(activity, "录音权限被拒绝")
    }

    private fun showHomeInputFragment(
        uriRequest: UriRequest,
        activity: FragmentActivity,
        it: Boolean?
    ) {
        val jumpUrl: String? = uriRequest.getString("jumpUrl")

        val supportFragmentManager = activity.supportFragmentManager
        // Queued transactions are run before the tag lookup, so a fragment added by a commit that
        // has not run yet is still found. This keeps repeated calls from adding a second fragment.
        supportFragmentManager.executePendingTransactions()


        val existHomeInputFragment =
            supportFragmentManager.findFragmentByTag("HomeInputAiFragment") as? HomeInputAiFragment
        Log.d("HomeInputAiFragmentVisibleService", "fragment:$existHomeInputFragment")
        if (existHomeInputFragment != null) {
            return
        }

        val beginTransaction = supportFragmentManager.beginTransaction()
        val target = HomeInputAiFragment()
        target.apply {
            // The jump URL, which may be null, reaches the fragment as its "url" argument. The
            // fragment is added with the same literal tag that the lookup above checks.
            arguments = bundleOf("url" to jumpUrl)
        }
        beginTransaction.add(android.R.id.content, target, "HomeInputAiFragment")
        beginTransaction.commitNowAllowingStateLoss()
    }
}
