/*
 * Screen for binding a company that hosts a single fragment in a titled content frame. The
 * activity setup calls initView, which sets the title, catches back presses and places the
 * fragment. initData then reports a page view. A back press opens a confirmation dialog instead of
 * leaving, and only the left button closes the screen.
 */
package com.rallato.clientapp.bind

import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.R
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils

/**
 * 绑定企业页
 */
class BindCompanyActivity : CommonTitleFragmentActivity<FrameLayout>() {

    override fun createContentView(): FrameLayout {
        return createContentLayout()
    }

    override fun initView() {
        setCommonTitle("绑定企业")
        // The callback is created enabled and tied to this activity's lifecycle, so while the
        // activity is alive every back press shows the dialog rather than finishing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitDialog()
            }
        })
        // Replace rather than add keeps at most one fragment in the content container. The intent
        // extras become its arguments unchanged.
        supportFragmentManager.beginTransaction().replace(
            getContent().id,
            BindCompanyFragment().also { it.arguments = intent.extras },
            "BindCompanyFragment"
        ).commitAllowingStateLoss()
    }

    override fun initListener() {
    }

    override fun initData() {
        trackPageView()
    }

    private fun trackPageView() {
        SensorsTracker.report(SC_EVENT_PAGEVIEW_GENERAL().also {
            it.track_sign = "ageneral.b5727.pageview.SC_EVENT_PAGEVIEW_GENERAL"
            it.requirement_id = "677"
            it.pagetitle = "APP绑定企业页"
            it.pageName = BindCompanyActivity::class.java.name
        })
    }

    private fun showExitDialog() {
        DialogUtils.showTwoButtonDialog(
            this,
            "退出绑定企业后该企业绑定失败",
            resources.getString(R.string.common_exit),
            "继续绑定",
            { buttonType, data ->
                if (buttonType == BaseDialog.DialogButtonType.LEFT) {
                    // Only the LEFT button, the exit label, finishes. The continue button matches
                    // no branch, so the activity stays open.
                    this@BindCompanyActivity.finish()
                }
            }
        )
    }
}
