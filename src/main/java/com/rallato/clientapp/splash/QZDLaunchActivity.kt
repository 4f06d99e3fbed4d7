/*
 * Acts as a pass-through entry screen. It applies status bar setup before super.onCreate and
 * forwards any incoming Intent to QZDRouterVendorHandler. It then starts HomeActivity in a fresh
 * task and finishes itself with no transition animation.
 */
package com.rallato.clientapp.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.rallato.clientapp.common.common.QZDRouterVendorHandler
import com.rallato.clientapp.main.HomeActivity
import app.screenshot.ScreenShotIgnored
import statusbar.StatusBarUtils

/**
 * 启动中转页：处理外部路由后，跳转到 HomeActivity 并关闭自身
 */
class QZDLaunchActivity : AppCompatActivity(), ScreenShotIgnored {

    /** 路由外部跳转 */
    private fun routeIntent() {
        intent?.let { QZDRouterVendorHandler.handleVendorIntent(this, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 需在 super.onCreate 之前调用
        StatusBarUtils.applyBeforeCreate(this)

        super.onCreate(savedInstanceState)
        routeIntent()

        val intent = Intent().apply {
            setClass(this@QZDLaunchActivity, HomeActivity::class.java)
            // NEW_TASK with CLEAR_TASK clears the existing task, so HomeActivity becomes its root.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        // Zero resources turn off the transition animation, so this screen is not seen switching.
        overridePendingTransition(0, 0)
        finish()
    }
}
