/*
 * Runs one numbered step of the account log-off flow, picking the fragment from the "step" extra.
 * `onBeforeCreate` must read that extra before `initView` builds the fragment, because
 * `createStepFragment` reads `step` when it runs. The step fragments advance the flow by calling
 * `start` with the next step and finishing the current instance, so each step gets a fresh
 * activity. Activity results are passed on to the fragments only on step 1, where the SMS
 * validation result comes back.
 */
package com.rallato.clientapp.me.setting.logoff

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

/**
 * 注销账号
 */
class AccountLogOffActivity : BaseActivity() {

    /**
     * Defaults to 1 and stays 1 if the launching intent has no "step" extra.
     */
    private var step = 1

    companion object {
        /**
         * A null `smsCodeId` or `reason` is left out of the intent rather than stored as a null
         * extra.
         */
        fun start(context: Context, step: Int = 1, smsCodeId: String? = null, reason: String? = null) {
            val intent = Intent(context, AccountLogOffActivity::class.java)
            intent.putExtra("step", step)
            if (smsCodeId != null) {
                intent.putExtra("smsCodeId", smsCodeId)
            }
            if (reason != null) {
                intent.putExtra("reason", reason)
            }
            context.startActivity(intent)
        }
    }

    override fun fitsSystemDefaultView() {
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        step = intent.getIntExtra("step", 1)
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_setting_account_log_off
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The factory lambda receives this activity and builds the step fragment into `root_view`
        // under the tag "logOff".
        replaceActivityFragment({ createStepFragment(this) }, "logOff", R.id.root_view)
    }

    /**
     * 创建步骤的Fragment
     */
    private fun createStepFragment(activity: AccountLogOffActivity): Fragment {
        // Any step outside 1 to 4 falls back to the step 1 fragment, e.g. step 0 or 7 both show
        // `LogOffStep1Fragment`.
        return when(activity.step) {
            1 -> LogOffStep1Fragment()
            2 -> LogOffStep2Fragment()
            3 -> LogOffStep3Fragment()
            4 -> LogOffStep4Fragment()
            else -> LogOffStep1Fragment()
        }.apply {
            arguments = activity.mQZDContext.createBundle() as Bundle?
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fragment的转发设计
        when (step) {
            // Only step 1 forwards results to every attached fragment; `LogOffStep1Fragment`
            // reacts to request code 1000 there, and other steps get nothing beyond `super`.
            1 -> {
                supportFragmentManager.fragments.forEach {
                    it.onActivityResult(requestCode, resultCode, data)
                }
                return
            }
        }
    }
}
