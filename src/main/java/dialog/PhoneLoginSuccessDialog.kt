package dialog

import android.app.Activity
import android.widget.TextView
import app.dialog2.BaseDialog
import com.rallato.clientapp.me.R

/**
 * Shown once the phone number has been changed: the new number is the login account from now
 * on, so its one button hands over to [PhoneLoginSuccessCallback] (log out, log in again).
 */
class PhoneLoginSuccessDialog(activity: Activity) :
    BaseDialog(activity, DialogStyle.CenterDialogStyle, 0.8f, 0f) {

    fun interface PhoneLoginSuccessCallback {
        fun onClick()
    }

    private var callback: PhoneLoginSuccessCallback? = null

    fun setOnClickCallback(callback: PhoneLoginSuccessCallback?) {
        this.callback = callback
    }

    override fun getLayoutId(): Int = R.layout.dialog_phone_login_success

    override fun onContentCreated() {
        findViewById<TextView>(R.id.dialog_relogin_btn).setOnClickListener {
            dismiss()
            callback?.onClick()
        }
    }
}
