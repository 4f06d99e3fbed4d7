/*
 * Declares the two remote loads behind the permission screen: the company permission list and its
 * hint message, each as an Observable.
 */
package app.org.permission

import com.rallato.clientapp.org.management.addSubAdmin.bean.NewPermissionListModel
import io.reactivex.Observable
import op.BaseDataSource

interface PermissionDataSource : BaseDataSource {
    //加载后台配置的权限数据
    fun loadCompanyPermissions(): Observable<NewPermissionListModel>

    //后台配置权限的提示语
    fun loadAdminAppPermissionMsg(): Observable<String>
}
