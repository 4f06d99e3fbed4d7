/*
 * Presenter contract for the permission screen; it receives the StateView that the load reports
 * to.
 */
package app.org.permission

import app.signature.viewmodel.StateView
import op.BaseMvpView

interface PermissionPresenter : BaseMvpView {
    fun bindStateView(iStateView: StateView)
}
