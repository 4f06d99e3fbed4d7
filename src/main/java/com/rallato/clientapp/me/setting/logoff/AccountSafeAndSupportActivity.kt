/*
 * Shows the account safety and support screen with two entries: feedback and account log-off. Each
 * button first checks `ClickGuard.isThrottled()` and ignores taps that it throttles. Feedback
 * opens with sub-scene "11". Log-off starts `AccountLogOffActivity` with no extras, so the flow
 * begins at step 1.
 */
package com.rallato.clientapp.me.setting.logoff

import android.content.Intent
import android.view.View
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.common.FeedbackNavigator
import app.util4.ClickGuard

class AccountSafeAndSupportActivity : BaseActivity() {

    private lateinit var feedback_btn: View
    private lateinit var log_off_btn: View

    override fun fitsSystemDefaultView() {
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_setting_account_safe_and_support
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        feedback_btn = findViewById(R.id.feedback_btn)
        log_off_btn = findViewById(R.id.log_off_btn)

        setupActivityActionBar(rootView, R.string.me_set_str_1)
    }

    /**
     * The listeners use the `lateinit` views, so `initView` must already have assigned them before
     * this runs.
     */
    override fun initListener() {
        super.initListener()
        feedback_btn.setOnClickListener {
            if (ClickGuard.isThrottled()) return@setOnClickListener
            FeedbackNavigator.openFeedbackWithDefaults(
                activity = this,
                subFeedBackScene = "11"
            )
        }
        log_off_btn.setOnClickListener {
            if (ClickGuard.isThrottled()) return@setOnClickListener
            // No "step" extra is set, so `AccountLogOffActivity` falls back to step 1.
            val intent = Intent(this, AccountLogOffActivity::class.java)
            startActivity(intent)
        }
    }

}
