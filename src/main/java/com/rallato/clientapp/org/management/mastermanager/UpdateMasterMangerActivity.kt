/*
 * Shows the change-main-administrator screen with a back action and a fixed title. start copies
 * any extras it is given into the intent, so the screen receives the caller's extras unchanged;
 * null extras start it with none.
 */
package com.rallato.clientapp.org.management.mastermanager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.rallato.clientapp.org.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity

/**
 * 更换主管理员页面: opened from the org management page's set-admin entry, which hands over its own
 * extras (entrance code and company).
 */
class UpdateMasterMangerActivity : BaseActivity() {

    companion object {
        fun start(context: Context, extras: Bundle? = null) {
            val intent = Intent(context, UpdateMasterMangerActivity::class.java)
            extras?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    override fun createViewByLayoutId() = R.layout.activity_org_update_master_manager

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The back view in the action bar closes this screen.
        findViewById<View>(R.id.tv_actionbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_actionbar_title).text = "更换主管理员"
    }
}
