/*
 * Manages notification settings: it shows whether system notifications are allowed, offers a jump
 * to the app's system settings when they are not, and holds sound and vibration switches kept in
 * SharePreferencesManager. initView restores both switches from their stored flags and reports a
 * push-status event once. onResume checks the permission again each time the page comes back into
 * view, for example after returning from system settings. Each switch tap toggles the switch,
 * saves the new state and reports a switch event that carries this page's name and title.
 */
package com.rallato.clientapp.me.setting

import android.view.View
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.isNotificationEnabled
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.ActivityMeSettingMessageBinding
import com.rallato.clientapp.sensors.SC_EVENT_00052
import com.rallato.clientapp.sensors.SC_EVENT_00053
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.CommonItemTextView
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.util4.openAppSettings

/**
 * 消息通知
 */
class MeSettingMessageActivity: BaseActivity() {

    private lateinit var binding: ActivityMeSettingMessageBinding

    private lateinit var voiceView: CommonItemTextView
    private lateinit var shakeView: CommonItemTextView
    private lateinit var gotoSystemView: CommonItemTextView
    private lateinit var stateView: CommonItemTextView

    override fun createViewByLayoutId(): Int = R.layout.activity_me_setting_message

    override fun initView(rootView: View) {
        super.initView(rootView)

        binding = ActivityMeSettingMessageBinding.bind(rootView)

        gotoSystemView = binding.ctvMeMessageGotoSystem
        shakeView = binding.ctvMeMessageOpenShake
        voiceView = binding.ctvMeMessageOpenVoice
        stateView = binding.ctvMeMessageState
        setupActivityActionBar(rootView, R.string.notice_setting_str12)
        // The voice and vibration flags are read through different accessors; getRemindProject
        // uses the same pair, so the reported combination matches the switches.
        voiceView.itemRightSwitchState = SharePreferencesManager.readFlagOrFalse("notice_voice")
        shakeView.itemRightSwitchState = SharePreferencesManager.readFlag("notice_vibration")

        // 上传消息权限状态
        trackPushStatus()

    }

    override fun fitsSystemDefaultView() {

    }

    override fun initListener() {
        super.initListener()

        gotoSystemView.setOnClickListener {
            openAppSettings()
        }

        shakeView.setSwitchOnClickListener {
            // Toggling first means the saved and reported state is the new one.
            shakeView.toggleSwitch()
            SharePreferencesManager.setNoticeVibration("notice_vibration", shakeView.itemRightSwitchState)
            val btnName = resources.getString(R.string.notice_setting_str10)
            trackSwitchEvent(btnName, shakeView.itemRightSwitchState)

        }

        voiceView.setSwitchOnClickListener {
            voiceView.toggleSwitch()
            SharePreferencesManager.setNoticeVoice("notice_voice", voiceView.itemRightSwitchState)
            val btnName = resources.getString(R.string.notice_setting_str9)
            trackSwitchEvent(btnName, voiceView.itemRightSwitchState)
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a permission changed in system settings shows on return.
        refreshPushState()
    }

    private fun refreshPushState() {
        if (isPushAllowed()) {
            stateView.itemRightText = getString(R.string.notice_setting_str3)
            // The shortcut to system settings is hidden while notifications are allowed.
            gotoSystemView.visibility = View.GONE
        } else {
            stateView.itemRightText = getString(R.string.close_txt)

            gotoSystemView.visibility = View.VISIBLE
        }
    }


    private fun isPushAllowed(): Boolean {
        return isNotificationEnabled(this)
    }

    private fun trackSwitchEvent(btnName: String, isOpen: Boolean) {
        SensorsTracker.report(SC_EVENT_00053().apply {
            pageName = this@MeSettingMessageActivity.getPageName()
            pageTitle = this@MeSettingMessageActivity.getPageTitle()
            buttonName = btnName
            // Reports "开启" when the switch is now on and "关闭" when it is off.
            switchStatus = if (isOpen) "开启" else "关闭"
        })
    }

    private fun trackPushStatus() {
        SensorsTracker.report(SC_EVENT_00052().apply {
            pageName = this@MeSettingMessageActivity.getPageName()
            pageTitle = this@MeSettingMessageActivity.getPageTitle()
            // Uses the same on/off values as trackSwitchEvent, based on the system notification
            // permission.
            allowPushStatus = if (isPushAllowed()) "开启" else "关闭"
            remindProject = getRemindProject()
        })
    }

    private fun getRemindProject(): String {
        // 是否开启声音
        val openVoice = SharePreferencesManager.readFlagOrFalse("notice_voice")
        // 是否开启振动
        val openVibration = SharePreferencesManager.readFlag("notice_vibration")

        // Maps the four flag combinations to one label; for example, voice off and vibration on
        // gives "振动", and both off falls to the else branch.
        return when {
            openVoice && openVibration -> "声音+振动"      // 声音+振动
            !openVoice && openVibration -> "振动"       // 振动
            openVoice && !openVibration -> "声音"       // 声音
            else -> "静音"             // 静音
        }
    }

    /**
     * The page name is the class's fully qualified name, so it stays unique across pages.
     */
    private fun getPageName(): String = MeSettingMessageActivity::class.java.name

    private fun getPageTitle(): String = "新消息通知页"
}
