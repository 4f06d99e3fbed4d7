package com.rallato.clientapp.dialog

import android.content.Context
import app.dialog2.BaseDialog

/**
 * The app's tip dialogs: a title (optional), a message and one button that closes the dialog.
 * Built on the common one-button dialogs of app.dialog2.
 */
object DialogUtils {

    /** Title, message and one button. */
    @JvmStatic
    @JvmOverloads
    fun showTipDialog(
        context: Context,
        title: CharSequence,
        content: CharSequence,
        btnText: CharSequence,
        cancelable: Boolean = true
    ) {
        app.dialog2.DialogUtils.showOneButtonWithContent(
            context, title, content, btnText, null, cancelable, BaseDialog.DialogMode.ALL_DIS
        )
    }

    /** Message and one button, no title. */
    @JvmStatic
    fun showTipDialog(context: Context, content: CharSequence, btnText: CharSequence) {
        app.dialog2.DialogUtils.showOneButtonDialog(
            context, content, btnText, null, true, BaseDialog.DialogMode.ALL_DIS
        )
    }
}
