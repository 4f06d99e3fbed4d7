/*
 * Shows the settings screen of the me section and routes each row to its page, web page or router
 * target. initView binds the layout, keeps the rows in lateinit fields and sets their first
 * visibility from login, new-user, company-certification, debug and app-market state. initListener
 * then wires the clicks, so it needs initView to have run first. While the screen lives, a local
 * broadcast receiver recomputes the certified-company row, and onResume refreshes the version red
 * dot. Logout goes through a confirmation dialog, analytics events and a login-state subscription;
 * onDestroy clears that subscription and unregisters the receiver.
 */
package com.rallato.clientapp.me

import app.config.LoginProvider
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.ArrayMap
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.me.collect.PersonInfoCollectSetActivity
import com.rallato.clientapp.me.collect.PersonalRecommendSetActivity
import com.rallato.clientapp.me.databinding.ActivityMeSettingLayoutBinding
import com.rallato.clientapp.me.setting.MeSettingAboutActivity
import com.rallato.clientapp.me.setting.MeSettingDeveloperActivity
import com.rallato.clientapp.me.setting.MeSettingGeneralActivity
import com.rallato.clientapp.me.setting.MeSettingMessageActivity
import com.rallato.clientapp.me.setting.MeSettingSafeActivity
import com.rallato.clientapp.sensors.ScEvent00033
import com.rallato.clientapp.sensors.ScEvent00034
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.CommonItemTextView
import com.rallato.clientapp.vendor.setItemRightText
import com.rallato.clientapp.vendor.utils.showIf
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity
import app.debug.UrlConfig
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import io.reactivex.disposables.CompositeDisposable
import app.util.AppMarketHelper
import op.Adapter
import op.BaseMvpView
import op.ToastView
import app.router4.openByType
import unnamed.Router
import app.util4.ClickGuard
import app.util4.ToastUtils
import app.util4.getVersionName

class MeSettingActivity : BaseMVPActivity<BaseMvpView>(), Adapter<BaseMvpView>, ToastView {

    /**
     * Set in initView. The lateinit fields below are aliases of binding members and are read by
     * initListener and the refresh methods, so touching them before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMeSettingLayoutBinding
    private lateinit var developerItem: View
    private lateinit var aboutItem: CommonItemTextView
    private lateinit var logoutButton: View
    private lateinit var companyConversionItem: CommonItemTextView
    private lateinit var settingGuideItem: CommonItemTextView
    private lateinit var appScoreItem: CommonItemTextView
    private lateinit var certCompanyItem: CommonItemTextView
    /**
     * Divider that setCertCompanyVisible shows and hides together with certCompanyItem.
     */
    private lateinit var settingLine: View

    /**
     * Holds the logout subscription until onDestroy clears it.
     */
    private val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Gives the delegated getter its own JVM name, since the getAccountManager() function below
     * would otherwise have the same JVM signature.
     */
    @get:JvmName("accountManagerValue")
    private val accountManager: LoginProvider by lazy {
        LoginProvider.provider
    }

    /**
     * Null until registerLogoutReceiver runs, which is why onDestroy checks it before
     * unregistering.
     */
    private var receiver: BroadcastReceiver? = null

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_setting_layout
    }

    override fun initListener() {
        super.initListener()
        binding.ctvMePersonInfoSet.setOnClickListener {
            startActivity(Intent(this@MeSettingActivity, PersonInfoCollectSetActivity::class.java))
        }
        binding.ctvMePersonRecommendSet.setOnClickListener {
            startActivity(Intent(this@MeSettingActivity, PersonalRecommendSetActivity::class.java))
        }
        binding.ctvMeAccountAndSafety.setOnClickListener {
            // The map carries a businessSource entry for requireLogin, and opening the safety page
            // is passed to requireLogin as a lambda instead of being started directly.
            val extra = ArrayMap<String, String>().apply {
                put("businessSource", "APP综合-我的设置页-账号与安全")
            }
            LoginProvider.requireLogin(this@MeSettingActivity, extra) {
                this@MeSettingActivity.startActivity(Intent(this@MeSettingActivity, MeSettingSafeActivity::class.java))
            }
        }
        binding.ctvMeCommon.setOnClickListener {
            startActivity(Intent(this@MeSettingActivity, MeSettingGeneralActivity::class.java))
        }
        aboutItem.setOnClickListener {
            startActivity(Intent(this@MeSettingActivity, MeSettingAboutActivity::class.java))
        }
        binding.ctvMeNewMsgInform.setOnClickListener {
            startActivity(Intent(this@MeSettingActivity, MeSettingMessageActivity::class.java))
        }
        logoutButton.setOnClickListener {
            // Tracks that the logout popup was shown; the button the user then picks in the dialog
            // is tracked separately by trackLogoutPopup.
            showLogoutDialog()
            SensorsTracker.track(ScEvent00033().apply { regPopName = "退出登录弹窗" })
        }
        companyConversionItem.setOnClickListener {
            Router.navigate(Uri.parse("qzd://app/login/skipToSwitchCompanyView"), this@MeSettingActivity)
        }
        certCompanyItem.setOnClickListener {
            // Navigation happens only when isWithinInterval(300) reports false, so a repeat tap
            // inside that interval is dropped; the activity lifecycle goes along as a router
            // parameter.
            if (!ClickGuard.isWithinInterval(300)) {
                Router.navigateWithParams(
                    Uri.parse("qzd://app/org/startOrgManagementActivity"),
                    this@MeSettingActivity,
                    "lifecycle" to lifecycle
                )
            }
        }
        developerItem.setOnClickListener {
            startActivity(Intent(this@MeSettingActivity, MeSettingDeveloperActivity::class.java))
        }
        settingGuideItem.setOnClickListener {
            // Fast repeat taps are ignored before the guide page opens with an empty title.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            showWebPage("", 41)
        }
        // Each agreement link takes its title from string resources, while the number picks the
        // page type for openByType.
        binding.agreementTv2.setOnClickListener {
            val pageName = getString(R.string.setting_privacy_policy)
            showWebPage(pageName, 7)
        }
        binding.agreementTv1.setOnClickListener {
            val pageName = getString(R.string.setting_service_agreement)
            showWebPage(pageName, 6)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = ActivityMeSettingLayoutBinding.bind(rootView)
        developerItem = binding.ctvMeSettingDeveloper
        aboutItem = binding.ctvMeAbout
        logoutButton = binding.btnMeLogout
        companyConversionItem = binding.ctvMeCompanyConversion
        settingGuideItem = binding.ctvMeSettingGuide
        appScoreItem = binding.ctvMeAppScore
        certCompanyItem = binding.ctvMeCertCompany
        settingLine = binding.vMeSettingLine
        setupActivityActionBar(rootView, R.string.me_setting)
        // The developer row is made visible only here, in debug builds; otherwise it keeps the
        // visibility from the layout.
        if (UrlConfig.isDebug()) {
            developerItem.visibility = View.VISIBLE
        }
        // Fills the version template with the installed version name.
        aboutItem.setItemRightText(String.format(resources.getString(R.string.my_about_version_str_2), getVersionName()))
        // refreshLogoutState below reassigns both of these views, so its rules are the ones that
        // hold once initView returns; for example, company conversion is first shown here for a
        // logged-out user who is not new, and then hidden.
        logoutButton.visibility = if (LoginProvider.provider.isLoggedIn()) View.VISIBLE else View.GONE
        companyConversionItem.visibility = if (getAccountManager().isNewUser()) View.GONE else View.VISIBLE
        refreshLogoutState()
        // Registered after the first refresh, so later broadcasts only rerun the certified-company
        // check.
        registerLogoutReceiver()
        bindAppScoreItem()
    }

    private fun bindAppScoreItem() {
        // The rating row appears only when AppMarketHelper reports the vendor market as available,
        // though the listener is set either way.
        appScoreItem.showIf(AppMarketHelper.isVendorMarketAvailable(this))
        appScoreItem.setOnClickListener {
            AppMarketHelper.openMarketDetail(this@MeSettingActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Disposing the logout subscription stops a late login-state result from finishing the
        // screen or showing a toast after destruction.
        disposables.clear()
        receiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        super.onDestroy()
    }

    private fun exitActivity() {
        finish()
    }

    private fun showLoginOutError() {
        ToastUtils.showShortToastIfNotEmpty(this, getString(R.string.loginout_error_tip))
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the about row's red dot follows the stored new-version
        // flag after the user returns from other pages.
        aboutItem.setItemRightRedDotShow(SharePreferencesManager.hasNewVersion(applicationContext))
    }

    private fun registerLogoutReceiver() {
        val intentFilter = IntentFilter()
        // Both actions arrive through LocalBroadcastManager and lead to the same certified-company
        // refresh; the logout button and company conversion state are not recomputed here.
        intentFilter.addAction("com.finish.setting.activity.action")
        intentFilter.addAction("com.main.update.data")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reports the broadcast to the analytics SDK before handling it.
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                val action = intent.action
                if (action != null) {
                    if (action == "com.finish.setting.activity.action" || action == "com.main.update.data") {
                        updateCertCompanyVisibility()
                    }
                }
            }
        }
        // The non-null assertion holds because receiver was assigned just above.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver!!, intentFilter)
    }

    private fun refreshLogoutState() {
        logoutButton.visibility = if (getAccountManager().isLoggedIn()) View.VISIBLE else View.GONE
        // Company conversion shows only for a logged-in user who is not new.
        if (getAccountManager().isNewUser() || !getAccountManager().isLoggedIn()) {
            setCompanyConversionVisible(false)
        } else {
            setCompanyConversionVisible(true)
        }
        updateCertCompanyVisibility()
    }

    private fun setCompanyConversionVisible(isShow: Boolean) {
        companyConversionItem.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun updateCertCompanyVisibility() {
        // The row and divider show only when the company is certified, the user is not new and the
        // user is logged in; for example, a logged-in user who is not new but is uncertified gets
        // both hidden.
        if (!LoginProvider.provider.isCompanyCertified() || getAccountManager().isNewUser() || !getAccountManager().isLoggedIn()) {
            setCertCompanyVisible(false)
        } else {
            setCertCompanyVisible(true)
        }
    }

    private fun setCertCompanyVisible(isShow: Boolean) {
        if (isShow) {
            certCompanyItem.visibility = View.VISIBLE
            settingLine.visibility = View.VISIBLE
        } else {
            certCompanyItem.visibility = View.GONE
            settingLine.visibility = View.GONE
        }
    }

    private fun getAccountManager(): LoginProvider {
        return accountManager
    }

    private fun showWebPage(title: String, type: Int) {
        openByType(title, type)
    }

    private fun showLogoutDialog() {
        DialogUtils.showTwoButtonWithContent(
            this,
            getString(R.string.tip),
            getString(R.string.login_out_tip),
            getString(R.string.cancel),
            getString(R.string.common_exit),
            object : BaseDialog.ButtonClickListener {
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, result: Any?) {
                    // Only the RIGHT button, labelled with common_exit, logs out; any other button
                    // type, including null, is tracked as a cancel.
                    if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                        trackLogoutPopup("退出")
                        logout()
                    } else {
                        trackLogoutPopup("取消")
                    }
                }
            }
        )
    }

    private fun trackLogoutPopup(buttonName: String) {
        // Uses the same popup name as the show event, plus the label of the chosen button.
        SensorsTracker.track(ScEvent00034().apply {
            regPopName = "退出登录弹窗"
            this.buttonName = buttonName
        })
    }

    private fun logout() {
        // Each emission of observeLoginState is handled: true finishes this screen, while false or
        // an error shows the logout error toast.
        disposables.add(
            LoginProvider.provider.observeLoginState().subscribe({
                if (it) {
                    exitActivity()
                } else {
                    showLoginOutError()
                }
            }, { showLoginOutError() })
        )
    }
}
