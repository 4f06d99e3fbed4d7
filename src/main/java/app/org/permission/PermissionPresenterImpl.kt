package app.org.permission

import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.org.management.addSubAdmin.bean.NewPermissionListModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import app.signature.viewmodel.StateView
import app.util4.LogUtils
import io.reactivex.Observable
import net.ApiException
import op.BasePresenter

class PermissionPresenterImpl constructor(
    view: PermissionView,
    dataSource: PermissionDataSource
) : BasePresenter<PermissionView, PermissionDataSource>(view, dataSource), PermissionPresenter {

    override fun bindStateView(iStateView: StateView) {
        // zip emits only once both calls emit. A failure of the permission call fails the whole
        // load, but the hint call cannot fail it.
        Observable.zip(
            dataSource.loadCompanyPermissions(),
            dataSource.loadAdminAppPermissionMsg(),
            { permissionModel, msg -> permissionModel.applyHint(msg) }
        )
            .bindStateViewObservable(iStateView, view)
            .subscribe(
                ::onPermissionsLoaded,
                ::onPermissionsError
            )
            .addTo(lifecycleProvider)
    }

    /**
     * Mutates the model in place and returns the same instance.
     */
    private fun NewPermissionListModel.applyHint(msg: String): NewPermissionListModel {
        hint = msg
        return this
    }

    private fun onPermissionsLoaded(permissionModel: NewPermissionListModel) {
        view?.showPermissionList(permissionModel)
    }

    /**
     * Server errors are shown to the user. Other errors are only logged.
     */
    private fun onPermissionsError(e: Throwable) {
        if (e is ApiException) {
            view?.toastMsg(e.msg)
        } else {
            LogUtils.e("reqPermissionList", e.message.toString())
        }
    }
}
