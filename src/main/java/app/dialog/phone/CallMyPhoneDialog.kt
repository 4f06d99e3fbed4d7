/*
 * Bottom dialog where the user types their own phone number on an in-layout number keyboard and
 * submits it for a bind-phone call. onContentCreated wires the views: the edit text has system
 * soft input disabled, and a text watcher enables the call button at exactly 11 characters. The
 * button goes through the overridden requestBindPhone, which checks the number with
 * PasswordValidator before handing it to the base class.
 */
package app.dialog.phone

import android.content.Context
import android.text.Editable
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.util4.PasswordValidator
import app.util4.ToastUtils
import com.rallato.clientapp.org.R
import com.rallato.clientapp.vendor.NumberKeyboradView
import app.util4.KeyboardUtils
import textwatcher.SimpleTextWatcher

class CallMyPhoneDialog(
    context: Context,
    private val identifier: String?,
    private val imType: Int,
    telA: String?,
    sourceData: String?
) : BasePhoneDialog(context, telA, sourceData) {
    private lateinit var ivClose: ImageView
    private lateinit var cetPhone: EditText
    private lateinit var numberKeyboard: NumberKeyboradView
    private lateinit var btCallPhone: Button
    override fun getLayoutId(): Int {
        return R.layout.dialog_call_my_phone
    }
    
    override fun onContentCreated() {
        super.onContentCreated()
        ivClose = findViewById(R.id.ivClose)
        cetPhone = findViewById(R.id.cetPhone)
        numberKeyboard = findViewById(R.id.numberKeyboard)
        btCallPhone = findViewById(R.id.btCallPhone)
        
        ivClose.setOnClickListener {
            dismiss()
        }
        
        cetPhone.isCursorVisible = true
        //这里隐藏系统软键盘,可以用自定义的
        KeyboardUtils.disableSoftInput(
            cetPhone
            )
        numberKeyboard.setStrReceiver(
            cetPhone
            )
        cetPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(mPhone: Editable?) {
                // Length is the only gate here. An 11-character entry enables the button even if
                // isPhoneValid would reject it; that check runs only on click.
                if (mPhone.toString().length == 11) {
                    btCallPhone.isEnabled = true
                } else {
                    btCallPhone.isEnabled = false
                }
            }
        })
        
        btCallPhone.setOnClickListener {
            requestBindPhone(identifier, cetPhone.text.toString(), imType)
        }
    }
    
    override fun requestBindPhone(identifier: String?, phone: String?, imType: Int) {
        // If the check fails, no request is sent, a toast is shown and the dialog stays open.
        if (PasswordValidator.isPhoneValid(phone.toString())) {
            super.requestBindPhone(identifier, phone, imType)
        } else {
            ToastUtils.showShortToastIfNotEmpty(context, "手机号码格式不正确")
        }
    }
    
}
