/*
 * Presenter that subscribes to the data source's row list, drives the given StateView while
 * loading and forwards rows to the view. The subscription is registered through addDisposable.
 */
package meltara

import app.signature.viewmodel.StateView
import app.util4.LogUtils
import com.rallato.clientapp.common.common.bindStateViewObservable
import net.ApiException
import op.BasePresenter

class MeltaRaPresenter(view: MeltaRaListView, dataSource: MeltaRaDataSource) :
        BasePresenter<MeltaRaListView, MeltaRaDataSource>(view, dataSource), MeltaRaView {


    override fun loadMeltaRa(viewState: StateView) {

        getDataSource().observeMeltaRaDatas()
                .bindStateViewObservable(viewState, getView())
                .subscribe({
                    getView()?.showMeltaRaDatas(it)

                }, {
                    // Every error is logged, but only an ApiException reaches showError, so other
                    // errors give the view no feedback.
                    LogUtils.log("consult", "it:" + it.stackTrace)
                    (it as? ApiException)?.run {
                        getView()?.showError(this)
                    }
                }).let { addDisposable(it) }

    }


}
