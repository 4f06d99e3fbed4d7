/*
 * On the success dialog's click, requests IM logout through the router, then opens login and
 * closes every stacked activity but the home one.
 */
package com.rallato.clientapp.me.info

import android.net.Uri
import app.util4.AppActivityStack
import com.rallato.clientapp.common.openLogin
import dialog.PhoneLoginSuccessDialog
import io.reactivex.Observable
import unnamed.Router

/**
 * 退出 IM 登录并跳转到登录界面
 * */
class ImLogoutListener(private val activity: MeInfoUpdatePhoneActivity) : PhoneLoginSuccessDialog.PhoneLoginSuccessCallback {
    override fun onClick() {
        (Router.routeToObservable(Uri.parse("qzd://app/im/imLogout")) as Observable<Boolean>?)?.apply {
            // Empty handlers ignore the result; the activity's disposable container owns the
            // subscription.
            activity.compositeDisposable.add(subscribe({}, {}))
        }
        MeInfoUpdatePhoneActivity.getQzdContext(activity).currentActivity?.let {
            it.openLogin(null, true, true)
            AppActivityStack.finishAllExcept("com.rallato.clientapp.HomeActivity")
        }
    }
}
