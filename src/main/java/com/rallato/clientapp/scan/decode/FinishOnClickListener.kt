package com.rallato.clientapp.scan.decode

import dialog.BaseDialog

internal class FinishOnClickListener(val handler: QzdResultHandler) : BaseDialog.ButtonClickListener {

    override fun onClick(buttonType: BaseDialog.DialogButtonType, data: Any?) {
        handler.activity.finish()
    }
}
