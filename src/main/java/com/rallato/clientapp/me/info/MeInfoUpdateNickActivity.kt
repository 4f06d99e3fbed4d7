/*
 * Lets the user edit their nickname and saves it through MePresenter. The field is prefilled from
 * the intent extra and capped at 20 characters, and the action bar's right button stays grey and
 * unclickable while the text is empty. Submitting validates the text, then sends a MeInfoBean with
 * the new nickname and the session identifier together with a loading dialog. On success the
 * session nickname is updated, a change broadcast goes out and the screen closes.
 */
package com.rallato.clientapp.me.info

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.me.presenter.MeDataSourceImpl
import com.rallato.clientapp.me.presenter.MePresenter
import com.rallato.clientapp.me.presenter.MePresenterImpl
import com.rallato.clientapp.me.presenter.MeView
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.widget.update.ApkVersion
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity
import limiter.TextLimiter
import net.ApiException
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import app.util4.PasswordValidator
import app.util4.StringUtils
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl

/**
 * 更新NickActivity
 *
 **/
class MeInfoUpdateNickActivity : BaseMVPActivity<MePresenter>(), MeView {
    private var rightActionView: TextView? = null
    private lateinit var edit_me_info_update_nick_input: ClearEditText
    /**
     * Starts as the nickname passed in, then holds the last submitted value, which the success
     * callback writes to the session.
     */
    private var nick = ""

    /**
     * Created on first use, which is the first submit that passes validation.
     */
    private val loadingDialog by lazy {
        StateViewImpl(this, true, false).apply { showOn(null).setConfig(StateViewConfig()) }
    }

    private fun submitNick(nick: String) {
        if (TextUtils.isEmpty(nick)) {
            toastMsg(getString(R.string.nick_name_empty_error))
            return
        }
        // Empty text is rejected first with its own message, so isValidName only ever sees
        // non-empty input.
        if (!PasswordValidator.isValidName(nick)) {
            toastMsg(getString(R.string.nick_name_error))
            return
        }
        // Kept here because the success callback receives only a phone value, not the nickname
        // that was sent.
        this.nick = nick
        val infoBean = MeInfoBean().apply {
            this.nickname = nick
            this.identifier = AppSessionHolder.provider.getIdentifier()
        }
        mPresenter.updateMeInfo(loadingDialog, infoBean)
    }

    override fun createViewByLayoutId() = R.layout.activity_me_info_update_nick

    override fun fitsSystemDefaultView() = Unit

    override fun initListener() {
        super.initListener()
        edit_me_info_update_nick_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                rightActionView?.apply {
                    // A null Editable fails the == true check and leaves the button enabled; only
                    // text known to be empty disables it.
                    if (s?.isEmpty() == true) {
                        setTextColor(ContextCompat.getColor(this@MeInfoUpdateNickActivity, R.color.common_333e59cc))
                        isClickable = false
                    } else {
                        setTextColor(ContextCompat.getColor(this@MeInfoUpdateNickActivity, R.color.common_3e59cc))
                        isClickable = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        edit_me_info_update_nick_input = findViewById(R.id.edit_me_info_update_nick_input)
        setupActivityActionBar(rootView, R.string.my_nick_name,
            R.string.over, SubmitClickListener())
        // Starts disabled; the text watcher enables it once the field holds text.
        rightActionView = rootView.findViewById<TextView>(R.id.tv_actionbar_right)?.apply {
            setTextColor(ContextCompat.getColor(this@MeInfoUpdateNickActivity, R.color.common_333e59cc))
            isClickable = false
        }
        TextLimiter.limitAll(edit_me_info_update_nick_input)
        edit_me_info_update_nick_input.filters =  arrayOf(InputFilter.LengthFilter(20))
        nick = intent.getStringExtra("INTENT_KEY_NICK") ?: ""
        edit_me_info_update_nick_input.setText(nick)
        if (!TextUtils.isEmpty(nick)) {
            // Moves the cursor to the end of the prefilled text, for example to index 3 for a
            // three-character nickname.
            edit_me_info_update_nick_input.setSelection(edit_me_info_update_nick_input.text?.length ?: 0)
        }
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Built before the view exists, with this activity as its view and a fresh data source.
        MePresenterImpl(this, MeDataSourceImpl())
    }

    override fun onError(errorException: ApiException) {
        toastMsg(errorException.msg)
    }

    override fun disposeUpdateMeInfoSuccess(phone: String?) {
        // A result that arrives after the activity began closing is dropped without touching the
        // dialog or the session.
        if (isFinishing || isDestroyed) {
            return
        }
        loadingDialog.hide()
        AppSessionHolder.provider.setNickName(nick)
        //发送广播
        sendBroadCast("change.me.info.success")
        toastMsg(getString(R.string.update_success))
        finish()
    }

    override fun showSmsSent(smsInfo: SmsInfoBean) {
    }

    override fun showMeInfo(info: MeInfoBean) {
    }

    override fun showLatestVersion(apkInfo: ApkVersion) {
    }

    inner class SubmitClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            submitNick(StringUtils.getText(edit_me_info_update_nick_input))
        }
    }
}
