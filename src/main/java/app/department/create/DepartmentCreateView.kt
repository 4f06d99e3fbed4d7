package app.department.create

import op.Adapter
import op.ToastView

/**
 * 创建部门View层接口
 *
 */
interface DepartmentCreateView : Adapter<DepartmentCreatePresenter>, ToastView {

    /**
     * 创建部门成功
     * @param message 消息
     */
    fun showDepartmentCreated(message: String)
}
