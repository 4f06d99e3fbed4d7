/*
 * Screen that lets the user change their login password. Creating the presenter in onBeforeCreate
 * hands it this activity as its MeView, and initView binds the views and puts a save action in the
 * action bar. Each edit in the three inputs re-checks their lengths to dim or enable save. Tapping
 * save runs the local checks in isCanNext and then asks mPresenter to update the password. When
 * the update succeeds, disposeUpdateMeInfoSuccess fires an IM logout route and swaps to a success
 * layout, and its button sends the user to login.
 */
package com.rallato.clientapp.me.setting

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.me.databinding.ActivityMeSettingUpdatePasswordBinding
import com.rallato.clientapp.me.presenter.MeDataSourceImpl
import com.rallato.clientapp.me.presenter.MePresenter
import com.rallato.clientapp.me.presenter.MePresenterImpl
import com.rallato.clientapp.me.presenter.MeView
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.PasswordInputView
import com.rallato.clientapp.widget.update.ApkVersion
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity
import io.reactivex.Observable
import net.ApiException
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import unnamed.Router
import app.util4.AppActivityStack
import app.util4.PasswordValidator

/**
 * 修改密码
 *
 */
class MeSettingUpdatePasswordActivity : BaseMVPActivity<MePresenter>(), MeView, ClearEditText.TextChangeListener {

    /**
     * These lateinit views are assigned only in initView, so listeners and onBackPressed must not
     * read them before it runs, or Kotlin throws on access.
     */
    private lateinit var oldPasswordEt: PasswordInputView
    private lateinit var newPasswordEt: PasswordInputView
    private lateinit var newPasswordAginEt: PasswordInputView
    private lateinit var successLayout: LinearLayout
    private lateinit var contentLayout: LinearLayout
    private lateinit var errorTv: TextView
    private lateinit var successExitTv: Button
    /**
     * The action bar views are looked up by id and may be null, so every use goes through ?. and a
     * missing view only skips that update.
     */
    private var actionbarRightTv: TextView? = null
    private var actionbarTitleTxt: TextView? = null
    private var actionbarBack: ImageView? = null
    /**
     * The progress view is built on first access, which is the first valid save tap, and is then
     * reused for later submits.
     */
    private val progressDialog by lazy {
        val progressDialog = StateViewImpl(this, true, false)
        progressDialog.showOn(null).setConfig(StateViewConfig())
        progressDialog
    }
    private lateinit var binding: ActivityMeSettingUpdatePasswordBinding

    // The logout result is not used.
    private fun onLogoutResult(b1: Boolean) {

    }

    // Logout errors are ignored.
    private fun ignoreLogoutError(e1: Throwable) {

    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // This call receives the activity as its view, and nothing in this class assigns
        // mPresenter, which SubmitClickListener later reads.
        MePresenterImpl(this, MeDataSourceImpl())
    }


    override fun onBackPressed() {
        // After success, back is swallowed, so the success button is the only way to leave besides
        // the system closing the screen.
        if (successLayout.visibility == View.VISIBLE) {
            return
        }
        super.onBackPressed()
    }

    override fun initListener() {
        super.initListener()
        oldPasswordEt.setClearTextChangeListener(this)
        newPasswordEt.setClearTextChangeListener(this)
        newPasswordAginEt.setClearTextChangeListener(this)

        successExitTv.setOnClickListener {
            // If getActivity() returns null, the tap does nothing.
            val appContext: BaseActivity? = mQZDContext.getActivity()
            if (appContext != null) {
                appContext.openLogin(null, true, true)
                // This runs after openLogin and closes every activity in the stack except the one
                // with this class name.
                AppActivityStack.finishAllExcept("com.rallato.clientapp.main.HomeActivity")
            }
        }
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_setting_update_password
    }

    override fun fitsSystemDefaultView() {

    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = ActivityMeSettingUpdatePasswordBinding.bind(rootView)
        oldPasswordEt = binding.pivMeOldPasswordEt
        newPasswordEt = binding.pivMeNewPasswordEt
        newPasswordAginEt = binding.pivMeAgainNewPasswordEt
        successExitTv = binding.btnMeUpdateLoginBtn
        errorTv = binding.tvMeErrorTipTv
        contentLayout = binding.llMeUpdatePasswordContent
        successLayout = binding.llMeUpdatePasswordSuccess

        setupActivityActionBar(
            rootView,
            R.string.update_password,
            R.string.save,
            SubmitClickListener()
        )
        actionbarRightTv = rootView.findViewById(R.id.tv_actionbar_right)
        actionbarTitleTxt = rootView.findViewById(R.id.tv_actionbar_title)
        actionbarBack = rootView.findViewById(R.id.tv_actionbar_back)
        // Save starts dimmed and not clickable until afterTextChanged finds all three inputs long
        // enough.
        actionbarRightTv?.setTextColor(ContextCompat.getColor(this, R.color.common_333e59cc))
        actionbarRightTv?.isClickable = false
    }

    /**
     * The SMS, profile and version callbacks of the shared MeView interface have no role on this
     * screen.
     */
    override fun showSmsSent(smsInfo: SmsInfoBean) {

    }

    override fun showMeInfo(info: MeInfoBean) {

    }

    override fun showLatestVersion(apkInfo: ApkVersion) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // The local copy lets the non-null checks below hold, and the method returns early if the
        // action bar text view was not found.
        val actionbarRightTv = actionbarRightTv ?: return
        // The save button is enabled only when all three inputs are long enough
        if (oldPasswordEt.text.trim().length <= 5 ||
            newPasswordEt.text.trim().length <= 7 ||
            newPasswordAginEt.text.trim().length <= 7
        ) {
            // The thresholds require at least 6 trimmed characters for the old password and 8 for
            // each new one. For example, an old password of 5 characters keeps this dimmed state
            // even when both new fields are long.
            actionbarRightTv.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.common_333e59cc
                )
            )
            // Turning clickability off is what stops taps from reaching SubmitClickListener while
            // the inputs are too short.
            actionbarRightTv.isClickable = false
        } else {
            actionbarRightTv.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.common_3e59cc
                )
            )
            actionbarRightTv.isClickable = true
        }
    }

    override fun onError(errorException: ApiException) {
        // Only a toast is shown, and errorTv keeps whatever validation message it last had.
        toastMsg(errorException.msg)
    }


    inner class SubmitClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // If a check fails, isCanNext has already written the reason into errorTv, and nothing
            // is sent.
            if (isCanNext()) {
                // Only the old and new passwords are sent; the repeated entry is checked locally
                // and never leaves the screen.
                mPresenter.updatePassword(
                    progressDialog,
                    oldPasswordEt.text.trim(),
                    newPasswordEt.text.trim(),
                )
            }
        }
    }


    private fun isCanNext(): Boolean {

        // The checks run in order: old password format, then match, then new password format. The
        // first failure sets the message, so mismatched new passwords report the mismatch even if
        // their format is also wrong.
        if (!PasswordValidator.isPasswordValid(oldPasswordEt.text.trim())) {
            errorTv.text = getString(R.string.password_format_no_match)
            return false
        }

        if (newPasswordEt.text.trim() != newPasswordAginEt.text.trim()) {
            errorTv.text = getString(R.string.register_check_error_password_diff_str)
            return false
        }

        if (!PasswordValidator.isPasswordValid(newPasswordEt.text.trim())) {
            errorTv.text = getString(R.string.password_format_no_match)
            return false
        }

        return true
    }

    /**
     * The route result is cast to a Boolean Observable. If the route gives null, the logout is
     * skipped, and its result and error both go to empty handlers, so the layout switch below does
     * not wait for it. The phone argument is not used.
     */
    override fun disposeUpdateMeInfoSuccess(phone: String?) {
        (Router.navigate(Uri.parse("qzd://app/im/imLogout")) as Observable<Boolean>?)?.subscribe({ b1 ->
            this@MeSettingUpdatePasswordActivity.onLogoutResult(b1)
        }, { e1 ->
            this@MeSettingUpdatePasswordActivity.ignoreLogoutError(e1)
        })
        // Clearing the title and hiding save and back leaves the success button as the only action
        // on screen.
        actionbarTitleTxt?.text = resources.getString(R.string.no_title)
        actionbarRightTv?.visibility = View.GONE
        actionbarBack?.visibility = View.GONE
        contentLayout.visibility = View.GONE
        successLayout.visibility = View.VISIBLE
    }
}
