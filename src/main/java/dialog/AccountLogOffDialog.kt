package dialog

import android.app.Activity
import android.widget.TextView
import app.dialog2.BaseDialog
import com.rallato.clientapp.me.R

/**
 * The account removal notice (注销须知) shown from the first removal step; its agree button hands
 * DialogButtonType.RIGHT to [listener] and closes the notice.
 */
class AccountLogOffDialog(
    activity: Activity,
    private val listener: ButtonClickListener?
) : BaseDialog(activity, DialogStyle.CenterDialogStyle, 0.8f, 0f) {

    override fun getLayoutId(): Int = R.layout.dialog_account_log_off

    override fun onContentCreated() {
        findViewById<TextView>(R.id.dialog_agree_btn).setOnClickListener {
            listener?.onClick(DialogButtonType.RIGHT, null)
            dismiss()
        }
    }
}
