package app.department.create

import com.rallato.clientapp.org.management.addDepartment.bean.WebDepartmentCreateModel
import io.reactivex.Observable
import op.BaseDataSource

/**
 * 创建部门数据源接口
 *
 */
interface DepartmentCreateDataSource : BaseDataSource {

    /**
     * 创建部门
     * @param webDepartmentCreateModel 创建部门实体
     */
    fun createDepartment(webDepartmentCreateModel: WebDepartmentCreateModel): Observable<String>
}
