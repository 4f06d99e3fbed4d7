/*
 * Renders one department entry by index, marked as selected when it equals the view model's last
 * department. Clicking enters that department through enterCategory and then always sends a
 * ResetFilterOrder. Unlike the department-list entry, the reset does not depend on any result.
 */
package com.melrinex.feature.search.content.channel.content.policy.department

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.Department
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.DepartmentVM
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder

class ResetItemContent(
    private val items: List<Department>, private val departmentVM: DepartmentVM, private val filterVM: FilterVM
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val start = item == departmentVM.lastDepartment
        DepartmentView(department = item, selected = start) {
            departmentVM.enterCategory(item)
            filterVM.sendOrder(ResetFilterOrder())
        }
    }

}
