/*
 * Callbacks the department presenter drives: it registers through attachPresenter, then delivers
 * each list or error message on the main thread.
 */
package app.department

import com.rallato.clientapp.container.global.home.channel.policy.department.bean.Department

interface DepartmentView {
    fun attachPresenter(presenter: DepartmentPresenter)

    fun showDepartments(list: List<Department>)

    fun showDepartmentsError(msg: String)
    fun showCategories(list: List<Department>)

    fun showCategoriesError(msg: String)
    fun showRefreshedDepartments(list: List<Department>)
    fun showRefreshError(msg: String)

}
