/*
 * Loads the permission list and its hint together and hands the combined result to PermissionView,
 * with the StateView bound to the request.
 */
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
        // zip emits only once both sources have emitted. The hint source falls back to an empty
        // string, so only a permission failure reaches onPermissionsError. The subscription is
        // kept in compositeDisposable.
        Observable.zip(
            mDataSource.loadCompanyPermissions(),
            mDataSource.loadAdminAppPermissionMsg(),
            { permissionModel, msg -> permissionModel.applyHint(msg) }
        )
            .bindStateViewObservable(iStateView, mView)
            .subscribe(
                ::onPermissionsLoaded,
                ::onPermissionsError
            )
            .addTo(compositeDisposable)
    }

    /**
     * Sets hint on the received instance and returns that same instance, with no copy.
     */
    private fun NewPermissionListModel.applyHint(msg: String): NewPermissionListModel {
        hint = msg
        return this
    }

    private fun onPermissionsLoaded(permissionModel: NewPermissionListModel) {
        mView?.showPermissionList(permissionModel)
    }

    private fun onPermissionsError(e: Throwable) {
        // ApiException messages are shown to the user, while other errors are only logged. A null
        // message is logged as the text "null".
        if (e is ApiException) {
            mView?.toastMsg(e.msg)
        } else {
            LogUtils.error("reqPermissionList", e.message.toString())
        }
    }
}
