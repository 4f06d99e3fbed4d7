/*
 * Declares the callbacks the "me" screen implements to show profile data, version info, SMS
 * results and errors, with toast support.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.widget.update.ApkVersion
import op.Adapter
import op.ToastView
import net.ApiException

interface MeView : Adapter<MePresenter>, ToastView {
    fun showMeInfo(info: MeInfoBean)
    fun onError(errorException: ApiException)
    fun showLatestVersion(apkInfo: ApkVersion)
    /**
     * The phone defaults to null, so callers may report success without a number.
     */
    fun disposeUpdateMeInfoSuccess(phone: String? = null)
    fun showSmsSent(smsInfo: SmsInfoBean)
}
