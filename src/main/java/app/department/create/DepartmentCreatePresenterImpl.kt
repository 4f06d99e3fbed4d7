/*
 * Sends a department-creation request through the data source and routes the outcome to the view.
 * The returned message goes to showDepartmentCreated, and an ApiException's message is shown as a
 * short toast. The subscription is added to compositeDisposable so the base presenter can dispose
 * it along with its others.
 */
package app.department.create

import android.content.Context
import app.signature.viewmodel.StateView
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.org.management.addDepartment.bean.WebDepartmentCreateModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addToComposite
import app.util4.ToastUtils
import net.ApiException
import op.BasePresenter

/**
 * 创建部门Presenter层实现类
 *
 */
class DepartmentCreatePresenterImpl(view: DepartmentCreateView, dataSource: DepartmentCreateDataSource) :
    DepartmentCreatePresenter, BasePresenter<DepartmentCreateView, DepartmentCreateDataSource>(
        view,
        dataSource
    ) {

    override fun submitCreate(context: Context, webDepartmentCreateModel: WebDepartmentCreateModel, iStateView: StateView) {
        mDataSource.createDepartment(webDepartmentCreateModel)
            .bindStateViewObservable(iStateView, mView)
            .subscribe({
                mView?.showDepartmentCreated(it)
            }, {
                // Errors that are not ApiException get no toast and no view call here.
                if (it is ApiException) {
                    ToastUtils.showShortToastIfNotEmpty(context, it.msg)
                }
            }).addToComposite(compositeDisposable)
    }
}
