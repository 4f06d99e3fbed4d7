package app.department.create

import android.content.Context
import app.signature.viewmodel.StateView
import com.rallato.clientapp.org.management.addDepartment.bean.WebDepartmentCreateModel
import op.BaseMvpView

/**
 * 创建部门Presenter层接口
 *
 */
interface DepartmentCreatePresenter : BaseMvpView {

    /**
     * 创建部门
     * @param context 上下文
     * @param webDepartmentCreateModel 创建部门实体
     * @param iStateView 状态页
     */
    fun submitCreate(context: Context, webDepartmentCreateModel: WebDepartmentCreateModel, iStateView: StateView)
}
