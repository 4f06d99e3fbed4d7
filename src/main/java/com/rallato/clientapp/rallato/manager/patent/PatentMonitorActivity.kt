/*
 * Hosts the combined patent and trademark monitoring screen. It places a PatentMonitorFragment
 * into its layout and draws edge to edge under a transparent status bar. Window setup happens in
 * onBeforeCreate, and the fragment is attached later in initView.
 */
package com.rallato.clientapp.rallato.manager.patent

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

/**
 * 专利、商标统一监控页
 */
class PatentMonitorActivity : BaseActivity() {

    companion object {
        /**
         * Stores the source type, which may be null, under the extra key "sourceType".
         */
        fun start(context: Context, sourceType: String?) {
            val intent = Intent(context, PatentMonitorActivity::class.java)
            intent.putExtra("sourceType", sourceType)
            context.startActivity(intent)
        }
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_patent_monitor
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        replaceActivityFragment({
            val fragment: Fragment = PatentMonitorFragment()
            fragment.setArguments(mQZDContext.toBundle() as Bundle?)
            fragment
        }, "CopyrightMonitor", R.id.fl_container)
    }

    /**
     * This is empty and does not call super, so the base activity's default handling does not
     * replace the window settings made in onBeforeCreate.
     */
    override fun fitsSystemDefaultView() {
       //do nothing
    }

    override fun setStatusBarColor() {
        //do nothing
    }

    /**
     * Android requires window features to be requested before content is set, which is why they
     * are requested in this hook rather than in initView.
     */
    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
        }
    }
}
