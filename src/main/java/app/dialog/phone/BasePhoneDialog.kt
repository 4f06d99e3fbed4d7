/*
 * Base for bottom-sheet dialogs that send a bind-phone request and act on the reply. Subclasses
 * collect the identifier, phone and type, then call requestBindPhone. The request also carries
 * telA and sourceData from the constructor and reports its state through a lazily built
 * StateViewImpl. Its subscription is held in disposables until dismiss.
 */
package app.dialog.phone

import android.content.Context
import app.signature.viewmodel.StateViewImpl
import app.user3.UserBindApi
import app.util4.ToastUtils
import com.rallato.clientapp.common.LoginSessionHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import app.dialog2.BaseDialog
import io.reactivex.disposables.CompositeDisposable

open class BasePhoneDialog(context: Context, val telA: String?, val sourceData: String?) :
    BaseDialog(context, BaseDialog.DialogStyle.PullFromBottonDialogStyle, 1.0f, -1.0f) {
    
    private val disposables = CompositeDisposable()
    
    override fun dismiss() {
        super.dismiss()
        // Disposing after super.dismiss cancels any request still in flight. From then on, the
        // composite disposes anything added to it at once.
        disposables.dispose()
    }
    
    private val client by lazy { createClient(context) }
    
    private fun createClient(ctx: Context): StateViewImpl {
        return StateViewImpl(ctx, isShowDialog = false, transparent = true)
    }
    
    open protected fun requestBindPhone(identifier: String?, phone: String?, imType: Int) {
        UserBindApi.fetchUserBindPhone(identifier, phone, imType, telA, sourceData)
            .bindStateViewObservable(client, null)
            .subscribe({
                val telX = it.data?.telX
                if (telX != null) {
                    LoginSessionHelper.openLoginOrDial(context, telX)
                } else {
                    ToastUtils.showShortToastIfNotEmpty(context, "对方暂未提供电话号码")
                }
                // Runs on every success, whether it dialed or only showed the toast. On error,
                // only a toast is shown and the dialog stays open.
                dismiss()
            }, {
                ToastUtils.showShortToastIfNotEmpty(context, it.message)
            }).addTo(disposables)
    }
    
}
