/*
 * Hosts CaptureFragment in the container's contentLayout and passes the launching intent's extras
 * to it as the fragment's arguments.
 */
package com.rallato.clientapp.scan.qrcode

import android.os.Bundle
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity
import statusbar.StatusBarUtils

/**
 * @Description 二维码扫描Activity
 */
internal class QrCodeCaptureActivity : FragmentRudenessActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.applyBeforeCreate(this)
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so adding another one
        // here would duplicate it.
        if (savedInstanceState != null) return

        supportFragmentManager.beginTransaction().add(
            contentLayout.id,
            CaptureFragment().apply {
                arguments = intent.extras
            }
        ).commitAllowingStateLoss()
    }

    override fun applyLightStatusBar() {

    }
}
