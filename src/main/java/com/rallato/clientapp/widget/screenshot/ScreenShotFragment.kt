/*
 * A fragment with no view that ties a ScreenshotDetector to the lifecycle. The detector is created
 * on attach unless the value from ApkDigestCache equals "vivo". It registers its observers on
 * resume and unregisters them on pause.
 */
package com.rallato.clientapp.widget.screenshot

import android.content.Context
import androidx.fragment.app.Fragment
import app.util.apk.ApkDigestCache
import com.rallato.library.BaseApplication
import app.screenshot.ScreenshotDetector

class ScreenShotFragment : Fragment() {
    private var helper: ScreenshotDetector? = null

    companion object {
        fun newInstance(): ScreenShotFragment{
            return ScreenShotFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val channel = ApkDigestCache.getApkHash(BaseApplication.instance)
        // When this branch is skipped, helper stays null and both lifecycle calls below do
        // nothing.
        if (channel != "vivo") {
            // 初始化截屏辅助类
            helper = ScreenshotDetector(requireActivity())
        }
    }

    override fun onPause() {
        super.onPause()
        // 注销监听
        helper?.unregisterObservers();
    }

    override fun onResume() {
        super.onResume()
        // 重新注册监听
        helper?.registerObservers()
    }
}
