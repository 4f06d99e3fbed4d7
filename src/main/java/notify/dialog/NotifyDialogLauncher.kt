/*
 * Opens the NotifyDialog activity, passing a NotifyDialogBean serialized to JSON under the "data"
 * extra.
 */
package notify.dialog

import android.content.Context
import android.content.Intent
import app.util4.JsonUtils
import com.rallato.client.webview.notify.NotifyDialog
import com.rallato.client.webview.notify.NotifyDialogBean

/**
 * 通知弹窗启动器
 */
fun Context.showNotifyDialog(data: NotifyDialogBean) {
    // A null serialization result is sent as an empty string.
    this.launchNotifyDialog(JsonUtils.toJson(data) ?: "")
}

fun Context.launchNotifyDialog(json: String) {
    val intent = Intent()
    intent.setClass(this, NotifyDialog::class.java)
    intent.putExtra("data", json)
    startActivity(intent)
}
