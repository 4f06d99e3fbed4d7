/*
 * Holds one DepartmentFilterStore in a ViewModel, so the department selection outlives
 * configuration changes; clearSelection resets it.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department

import androidx.lifecycle.ViewModel

/**
 * 机构选择VM
 */
class DepartmentViewModel : ViewModel() {

    /**
     * 机构选择缓存
     */
    val selection: DepartmentFilterStore = DepartmentFilterStore()

    /**
     * 清空选择
     */
    fun clearSelection() {
        selection.reset()
    }
}
