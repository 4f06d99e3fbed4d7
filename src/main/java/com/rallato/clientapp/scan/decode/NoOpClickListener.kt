/*
 * Dialog button listener that ignores every click and leaves the current screen as it is.
 */
package com.rallato.clientapp.scan.decode

import app.dialog2.BaseDialog

internal class NoOpClickListener : BaseDialog.ButtonClickListener {

    override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
        // 不操作
    }
}
