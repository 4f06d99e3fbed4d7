/*
 * View contract for the permission screen: it receives the loaded permission list and can show
 * toast messages.
 */
package app.org.permission

import com.rallato.clientapp.org.management.addSubAdmin.bean.NewPermissionListModel
import op.Adapter
import op.ToastView

interface PermissionView : Adapter<PermissionPresenter>, ToastView {
    //加载权限数据
    fun showPermissionList(bean: NewPermissionListModel)
}
