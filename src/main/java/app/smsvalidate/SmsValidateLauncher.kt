/*
 * Opens SmsValidateActivity for a result, passing the phone number and validation type in a
 * "bundle" extra built by buildSmsValidateBundle.
 */
package app.smsvalidate

import android.app.Activity
import android.content.Intent
import com.rallato.extra.SmsValidateActivity
import com.rallato.login.buildSmsValidateBundle

/**手机验证码页面*/
fun Activity.startSmsValidate(phone: String, smsValidateType: Int, requestCode: Int) {
    // The result returns to this activity's onActivityResult under requestCode. The two boolean
    // arguments are fixed at true and false on every call.
    startActivityForResult(
        Intent(this, SmsValidateActivity::class.java).also {
            it.putExtra(
                "bundle",
                buildSmsValidateBundle(
                    phone,
                    true,
                    smsValidateType,
                    false
                )
            )
        },
        requestCode
    )
}
