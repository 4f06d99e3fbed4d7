/*
 * Declares the calls that load department and category pages through a paging helper, and
 * onDestroy to end them.
 */
package app.department

import android.util.ArrayMap
import com.rallato.clientapp.common.common.PagingDataHelper

interface DepartmentPresenter {
    /** 加载科室 */
    fun loadDepartments(params: ArrayMap<String, String>, pagingDataHelper: PagingDataHelper)
    /** 加载分类 */
    fun loadCategories(pagingDataHelper: PagingDataHelper)
    /** 刷新科室 */
    fun refreshDepartments(params: ArrayMap<String, String>, pagingDataHelper: PagingDataHelper)

    fun onDestroy()
}
