/*
 * Builds the account-security settings screen and keeps three rows in sync with account state:
 * phone, password and wx binding. initView assigns the lateinit rows, so it must run before
 * initData or initListener touch them. initData starts the password check as a flow and the
 * wx-bind check as a route callback. Each result updates a row and leaves state behind: a Boolean
 * tag on the password row, and the wxName field. The click listeners read that state to choose
 * which screen or route to open.
 */
package com.rallato.clientapp.me.setting

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.config.LoginApi
import app.config.LoginProvider
import app.route.RouteBuilder
import app.router3.ResultCode
import app.util4.ClickGuard
import app.util4.LogUtils
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.setting.logoff.AccountSafeAndSupportActivity
import com.rallato.clientapp.vendor.CommonItemTextView
import com.rallato.clientapp.vendor.setItemRightText
import com.rallato.clientapp.vendor.CommonItemWithIconView
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import router.RouterResponse

class MeSettingSafeActivity : BaseActivity() {

    /**
     * Resolved lazily on first use; its account value fills the phone row in initView.
     */
    private val accountManager by lazy { LoginProvider.providerHelper.provider }

    private lateinit var ctv_me_safe_safe_set: CommonItemTextView
    private lateinit var ctv_me_safe_update_password: CommonItemTextView
    private lateinit var ctv_me_safe_update_phone: CommonItemTextView
    private lateinit var ctv_me_safe_wx: CommonItemWithIconView

    /**
     * A null value means not bound. Only updateWxView writes it, and the wx click handler reads it
     * to choose between unbinding and binding.
     */
    private var wxName: String? = null
    private val accountStore: LoginApi = LoginApi.api

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_setting_account_safety
    }

    override fun initData() {
        super.initData()
        // The flow emits whether a password is set. flowOn moves only the upstream work to IO, so
        // onEach updates the view on the collecting scope. catch swallows failures, which leaves
        // the row's default label. launchIn ties the collection to the activity lifecycle.
        accountStore.checkLogin()
            .flowOn(Dispatchers.IO)
            .onEach {
                updatePasswordLabel(it)
                LogUtils.debug("MeSettingSafeActivity", "result:%s", it)
            }
            .catch {
                // errors are ignored
            }
            .launchIn(lifecycleScope)
        // The result comes back asynchronously. A non-success code skips updateWxView, so wxName
        // stays null.
        RouteBuilder("qzd://app/login/checkWxBind")
            .setContext(this)
            .startWithCallback {
                onCheckWxBindResult(it)
            }
    }

    private fun updatePasswordLabel(isSetPassword: Boolean) {
        // Only the false case tags and relabels the row. A true result leaves the tag null.
        if (!isSetPassword) {
            ctv_me_safe_update_password.tag = isSetPassword
            ctv_me_safe_update_password.setItemLeftText(resources.getString(R.string.me_set_password))
        }
    }

    override fun initListener() {
        super.initListener()
        ctv_me_safe_update_phone.setOnClickListener {
            startActivity(Intent(this, MeSettingShowPhoneActivity::class.java))
        }
        ctv_me_safe_update_password.setOnClickListener {
            val tag = it.tag
            // The check is true only after updatePasswordLabel(false). A null tag sends the user
            // to the update screen, whether the check has not finished or a password exists.
            if ((tag is Boolean) && !tag) {
                startActivity(Intent(this, MeSettingSetPasswordActivity::class.java))
            } else {
                startActivity(Intent(this, MeSettingUpdatePasswordActivity::class.java))
            }
        }
        ctv_me_safe_safe_set.setOnClickListener {
            // Only this row and the wx row are guarded against rapid repeat taps.
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(this, AccountSafeAndSupportActivity::class.java))
        }
        ctv_me_safe_wx.setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            // Example: after a successful check returns a String, this opens the unbind dialog. A
            // null value starts the bind route instead.
            if (wxName != null) {
                showUnbindConfirm()
            } else {
                startBindWx()
            }
        }
    }

    private fun startBindWx() {
        RouteBuilder("qzd://app/login/bindWx")
            .setContext(this)
            .startWithCallback {
                onBindWxResult(it)
            }
    }

    private fun startUnbindWx() {
        RouteBuilder("qzd://app/login/unbindWx")
            .setContext(this)
            .startWithCallback {
                onUnbindWxResult(it)
            }
    }

    private fun updateWxView(wxName: String?) {
        // The field is stored before the row is redrawn, so the next tap sees the new state.
        this.wxName = wxName
        if (wxName != null) {
            ctv_me_safe_wx.setItemStateIconAndRightText(R.drawable.ic_wechat_green, wxName)
        } else {
            ctv_me_safe_wx.setItemStateIconAndRightText(R.drawable.ic_wechat_gray, "未绑定")
        }
    }

    private fun showUnbindConfirm() {
        DialogUtils.showTwoButtonWithContent(
            this, "提示",
            "解绑微信后，将无法使用微信快捷登录功能，是否确认解绑？", "取消", "确定",
            { type, _ ->
                if (type == BaseDialog.DialogButtonType.RIGHT) {
                    startUnbindWx()
                }
            }
        )
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ctv_me_safe_safe_set = findViewById(R.id.ctv_me_safe_safe_set)
        ctv_me_safe_update_password = findViewById(R.id.ctv_me_safe_update_password)
        ctv_me_safe_update_phone = findViewById(R.id.ctv_me_safe_update_phone)
        ctv_me_safe_wx = findViewById(R.id.ctv_me_safe_wechat)
        setupActivityActionBar(rootView, R.string.me_setting_account)
        ctv_me_safe_update_phone.setItemRightText(accountManager.getAccount())
    }

    /**
     * Empty override; the base class's default view-fitting behaviour is skipped here.
     */
    override fun fitsSystemDefaultView() {}

    private fun onBindWxResult(respond: RouterResponse) {
        if (respond.code == ResultCode.SUCCESS) {
            // The data is read with as?, so a success whose data is not a String is treated as not
            // bound.
            updateWxView(respond.data as? String)
        }
    }

    private fun onUnbindWxResult(it: RouterResponse) {
        if (it.code == ResultCode.SUCCESS) {
            updateWxView(null)
        }
    }

    private fun onCheckWxBindResult(respond: RouterResponse) {
        if (respond.code == ResultCode.SUCCESS) {
            updateWxView(respond.data as? String)
        }
    }
}
