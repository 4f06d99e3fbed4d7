package app.util4

import android.content.Context
import android.widget.TextView
import app.dialog2.BaseDialog
import com.rallato.clientapp.commonres.R

/**
 * Tells the user that a permission was refused and offers to open the settings; "取消" reports
 * a cancel, "去设置" a confirm.
 */
open class NoPermissionDialog(
    context: Context,
    private val title: String,
    private val listener: DialogListener?
) : BaseDialog(context, DialogStyle.CenterDialogStyle, 0.8f, -1f) {

    /** Text of the confirm button. */
    protected open val confirmText: String = "去设置"

    override fun getLayoutId(): Int = R.layout.dialog_common_two_button_horizontal_only_title_layout

    override fun onContentCreated() {
        super.onContentCreated()
        findViewById<TextView>(R.id.title_tv)?.text = title
        findViewById<TextView>(R.id.dialog_left_btn)?.apply {
            text = "取消"
            setOnClickListener {
                dismiss()
                listener?.onResult(true)
            }
        }
        findViewById<TextView>(R.id.dialog_right_btn)?.apply {
            text = confirmText
            setOnClickListener {
                dismiss()
                listener?.onResult(false)
            }
        }
    }
}
