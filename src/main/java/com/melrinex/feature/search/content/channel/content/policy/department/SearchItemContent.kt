/*
 * Renders one search result by index, handing the view the current search key along with the
 * department. The entry is selected when it equals the view model's last department. Clicking
 * opens that department through openDepartment, and the filter view model then always gets a
 * ResetFilterOrder.
 */
package com.melrinex.feature.search.content.channel.content.policy.department

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.Department
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.DepartmentVM
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder

class SearchItemContent(
    private val items: List<Department>, private val departmentVM: DepartmentVM,
    private val searchKey: String,
    private val filterVM: FilterVM,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val start = item == departmentVM.lastDepartment
        SearchItemView(key = searchKey, data = item, selected = start) {
            departmentVM.openDepartment(item)
            filterVM.sendOrder(ResetFilterOrder())
        }
    }


}
