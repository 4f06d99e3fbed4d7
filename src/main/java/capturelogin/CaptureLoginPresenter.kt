/*
 * The screen first calls reportScanned once the code is read, then one of the two submit methods
 * with the user's choice. Both submit methods send their request through answered, so the two
 * endpoints share one result handling. Every request is bound to the state view and added to the
 * presenter's compositeDisposable, and any failure reaches the view as onLoginError.
 */
package capturelogin

import app.signature.viewmodel.StateView
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.rallato.clientapp.common.common.bindStateViewObservable
import im.scanlogin.ScanLoginRepository
import loginview.CaptureLoginView
import op.BasePresenter

/**
 * Scan to log in on the web: tells the server the code was scanned, then sends the user's
 * answer ("1" log in, "2" cancel) for the code.
 */
class CaptureLoginPresenter(view: CaptureLoginView, dataSource: ScanLoginRepository) :
    BasePresenter<CaptureLoginView, ScanLoginRepository>(view, dataSource) {

    fun reportScanned(stateView: StateView?, codeId: String?, platform: String?) {
        // A successful report only asks the view to refresh; the answer is sent later by a submit
        // call.
        getDataSource().startScanLogin(codeId, platform)
            .bindStateViewObservable(stateView, getView())
            .subscribe({ getView()?.onRefresh() }, { getView()?.onLoginError(it) })
            .addTo(compositeDisposable)
    }

    fun submitLoginAction(stateView: StateView?, codeId: String?, platform: String?, action: String?) {
        answered(getDataSource().completeScanLogin(codeId, platform, action), stateView, action)
    }

    fun submitWebLoginAction(stateView: StateView?, codeId: String?, platform: String?, action: String?) {
        answered(getDataSource().completeScanLoginV2(codeId, platform, action), stateView, action)
    }

    private fun answered(request: io.reactivex.Observable<String>, stateView: StateView?, action: String?) {
        request.bindStateViewObservable(stateView, getView())
            .subscribe({
                // Only "2" closes the screen; "1", any other value or null counts as a completed
                // login.
                if (action == "2") getView()?.onClose() else getView()?.onLoginSuccess()
            }, { getView()?.onLoginError(it) })
            .addTo(compositeDisposable)
    }
}
