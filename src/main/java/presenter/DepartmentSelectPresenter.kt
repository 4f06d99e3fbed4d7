/*
 * Loads the child departments of one department of a company through the model and hands the list
 * to the view, keeping the subscription in compositeDisposable; a failure reaches the view as an
 * error code and a message.
 */
package presenter

import app.signature.viewmodel.StateView
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import contract.DepartmentSelectView
import model.DepartmentModel
import net.ApiException
import op.BasePresenter

/** The department picker's presenter: loads one level of departments into the view. */
class DepartmentSelectPresenter(view: DepartmentSelectView, model: DepartmentModel) :
    BasePresenter<DepartmentSelectView, DepartmentModel>(view, model) {

    fun loadChildDepartments(companyId: String?, departmentId: String?, stateView: StateView?) {
        mDataSource.loadChildDepartments(companyId, departmentId)
            .bindStateViewObservable(stateView, mView)
            .subscribe({ mView?.onDepartmentsLoaded(it) }, {
                // An error that is not an ApiException gives code -1 and its own message, or an
                // empty string when it has none.
                mView?.errorUiDoAction((it as? ApiException)?.code ?: -1, (it as? ApiException)?.msg ?: it.message.orEmpty())
            })
            .addTo(compositeDisposable)
    }
}
