/*
 * Renders one department list entry by index and wires its click to the view models. The entry
 * shows as selected when it equals the view model's selected category. Clicking asks DepartmentVM
 * to select it with the stored JSON params, and the filters are reset only when that call returns
 * true.
 */
package com.melrinex.feature.search.content.channel.content.policy.department

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.Department
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.DepartmentVM
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import kotlinx.serialization.json.JsonObject

class DepartmentItemContent(
    private val items: List<Department>,
    private val departmentVM: DepartmentVM,
    private val jsonObject: JsonObject,
    private val filterVM: FilterVM,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val item = items[index]
        val start = item == departmentVM.selectedCategory
        CategoryView(category = item, selected = start) {
            if (departmentVM.selectDepartment(
                    department = item, params = jsonObject
                )
            ) filterVM.sendOrder(ResetFilterOrder())
        }
    }

}
