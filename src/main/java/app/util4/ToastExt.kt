package app.util4

import android.content.Context

/** Short toast of [msg] on this context (the screens call it as `toast("...")`). */
fun Context.toast(msg: String?) = ToastUtils.showShortToast(this, msg)
