/*
 * Shows a dialog with a title, optional content and one button bound to dialog_left_btn. Pressing
 * it may dismiss the dialog, then runs buttonAction and reports the click to the analytics helper.
 */
package app.dialog2

import android.content.Context
import android.widget.TextView
import app.dialog2.BaseDialog.DialogMode
import app.dialog2.BaseDialog.DialogStyle
import com.rallato.clientapp.commonres.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 *Description: 一个按钮的弹窗 <br/>
 */
class OneButtonDialog(context: Context,
                      private val dialogLayoutId: Int,
                      private val titleText: CharSequence?,
                      private val contentText: CharSequence?,
                      private val buttonText: CharSequence,
                      private val autoDismiss: DialogMode?,
                      private val buttonAction: (() -> Unit)?) :
        BaseDialog(context, DialogStyle.CenterDialogStyle, -1f, -1f) {

    override fun getLayoutId(): Int = dialogLayoutId

    override fun onContentCreated() {
        super.onContentCreated()
        findViewById<TextView>(R.id.title_tv)?.text = titleText
        // A null contentText, as the title-only helper passes, leaves the content view empty if
        // the layout has one.
        findViewById<TextView>(R.id.content_tv)?.text = contentText
        val leftBtn = findViewById<TextView>(R.id.dialog_left_btn)
        leftBtn?.apply {
            text = buttonText
            setOnClickListener {
                // Only ALL_DIS dismisses. Any other mode, or null, leaves the dialog open after
                // the action runs.
                if (autoDismiss == DialogMode.ALL_DIS) {
                    dismiss()
                }
                buttonAction?.invoke()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

    }


}
