package app.util4

import android.content.Context

/**
 * The refused-permission dialog for location: the confirm button reads "去开启".
 */
class PermissionTipDialog(
    context: Context,
    title: String,
    listener: DialogListener?
) : NoPermissionDialog(context, title, listener) {

    override val confirmText: String = "去开启"
}
