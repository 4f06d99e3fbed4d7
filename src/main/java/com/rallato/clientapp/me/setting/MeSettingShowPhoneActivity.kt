/*
 * Shows the current account and leads to the phone-change screen. initView fills the text view
 * from LoginProvider's account. Each tap on the button reports a tracking event and then starts
 * MeInfoUpdatePhoneActivity, passing the shown text as "INTENT_KEY_PHONE".
 */
package com.rallato.clientapp.me.setting

import android.content.Intent
import android.view.View
import android.widget.TextView

import app.config.LoginProvider

import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.info.MeInfoUpdatePhoneActivity
import com.rallato.clientapp.sensors.SC_EVENT_00037
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity

import ui.logincode.PhoneChangePage

/**
 * 更换手机号码
 */
class MeSettingShowPhoneActivity : BaseActivity() {
    private lateinit var phoneTextView: TextView
    private lateinit var gotoButton: View
    private val userSessionLazy = lazy {
        createUserSession()
    }
    private val userSession by userSessionLazy
    private fun createUserSession(): LoginProvider {
        return LoginProvider.provider
    }

    private val sensorsEventLazy = lazy {
        createSensorsEvent()
    }
    private val sensorsEvent by sensorsEventLazy
    /**
     * The event is built on the first tap, and the same instance is reported on every later tap.
     */
    private fun createSensorsEvent(): SC_EVENT_00037 {
        val event = SC_EVENT_00037()
        event.pageName = PhoneChangePage::class.java.name
        event.pageTitle = "更换手机号"
        event.buttonName = "更换手机号按钮"
        event.businessSource = "更换手机号按钮点击"
        return event
    }

    override fun createViewByLayoutId(): Int = R.layout.activity_me_setting_update_phone

    override fun initListener() {
        super.initListener()
        gotoButton.setOnClickListener {
            onGotoClick()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        phoneTextView = findViewById(R.id.tv_me_setting_phone_show)
        gotoButton = findViewById(R.id.btn_me_setting_phone_goto)
        setupActivityActionBar(rootView, R.string.update_phone)

        // This text is also what onGotoClick forwards, so the next screen receives the account
        // value exactly as displayed.
        phoneTextView.text = userSession.getAccount()
    }

    private fun onGotoClick() {
        // The event is reported before the next screen is started.
        SensorsTracker.report(sensorsEvent)
        val intent = Intent(this@MeSettingShowPhoneActivity, MeInfoUpdatePhoneActivity::class.java)
        intent.putExtra("INTENT_KEY_PHONE", phoneTextView.text)
        startActivity(intent)
    }
}
