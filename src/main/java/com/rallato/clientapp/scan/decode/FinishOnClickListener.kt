/*
 * Button listener whose click closes the activity of the given handler, whatever the button or
 * data.
 */
package com.rallato.clientapp.scan.decode

import app.dialog2.BaseDialog

internal class FinishOnClickListener(val handler: QzdResultHandler) : BaseDialog.ButtonClickListener {

    override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
        handler.activity.finish()
    }
}
