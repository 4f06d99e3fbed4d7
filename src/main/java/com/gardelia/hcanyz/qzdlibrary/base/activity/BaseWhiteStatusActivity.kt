/*
 * Replaces the default status bar setup with a white status bar colour, applied while
 * BaseActivity.onCreate runs.
 */
package com.gardelia.hcanyz.qzdlibrary.base.activity

import statusbar.StatusBarUtils

/**
 * 白色状态栏Activity
 */
open class BaseWhiteStatusActivity : BaseActivity() {

    override fun setStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, resources.getColor(android.R.color.white))
    }

}
