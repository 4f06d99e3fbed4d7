/*
 * Shows a filter panel for the policy search, but only while the policy view model's isLoading
 * flag is set. The kind of filter the view model has open decides which screen fills the panel.
 * Closing the panel clears both fields, so the panel is gone on the next recomposition. The
 * department kind also receives JSON query parameters built from the address selection and the
 * chosen level.
 */
package com.quararo.search.content.channel.content.policy

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melrinex.feature.search.content.channel.content.policy.department.DepartmentScreen
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.DepartmentVM
import com.melrinex.feature.search.content.channel.filter.FilterContent
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.address.AddressChoiceScreen
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import com.melrinex.feature.search.content.channel.filter.industry.IndustryScreen
import feature.search.level.LevelFilterContentScreen
import feature.search.level.levelCodeOf
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Composable
fun PolicyFilterDialog(
    vm:PolicyVM,
    filterVM: FilterVM,
    industryVM: IndustryVM,
    departmentVM:DepartmentVM,
    addressChoice: AddressSelectionState,
) {
    // Nothing is drawn while isLoading is false, and clearData sets it false, so closing hides the
    // whole panel.
    if (vm.isLoading) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 82.dp),
            contentAlignment = Alignment.TopStart
        ) {
            FilterContent({
                clearData(vm)
            }) {
                // A null queryParams still draws the empty panel frame rather than hiding it,
                // because only isLoading controls whether the panel appears.
                when (vm.queryParams) {
                    FilterKind.ADDRESS -> AddressChoiceScreen(enabled = false)
                    FilterKind.INDUSTRY -> IndustryScreen(industryVM)
                    FilterKind.LEVEL -> LevelFilterContentScreen(vm, filterVM)
                    FilterKind.DEPARTMENT-> {
                        // This object is rebuilt on every recomposition. Each address code is
                        // added only if its parent code was added and is non-empty. For example,
                        // province "11" with an empty city gives only provinceCode, with no
                        // cityCode or countyCode even if a district is selected.
                        val job = buildJsonObject {
                            addressChoice.getSelectedProvince()?.id.takeUnless { it.isNullOrEmpty() }?.let {
                                put("provinceCode", it)
                                addressChoice.getSelectedCity()?.id.takeUnless { it.isNullOrEmpty() }?.let {
                                    put("cityCode", it)
                                    addressChoice.getSelectedDistrict()?.id.takeUnless { it.isNullOrEmpty() }?.let {
                                        put("countyCode", it)
                                    }
                                }

                            }
                            // grade is always present, whatever the address selection holds.
                            put("grade",vm.selectedLabel.levelCodeOf())
                        }

                        DepartmentScreen(departmentVM, filterVM = filterVM, params = job)
                    }


                    null -> {}
                }

            }
        }
    }

}

private fun clearData(vm: PolicyVM){
    vm.isLoading=false
    vm.queryParams=null
}
