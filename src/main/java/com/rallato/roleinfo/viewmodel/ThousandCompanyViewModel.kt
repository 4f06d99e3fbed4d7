/*
 * Relays RoleCategory choices to the fragments that collect fragmentEvents; nextFragment launches
 * a coroutine because emit suspends, and with no replay a choice sent before anyone collects is
 * lost.
 */
package com.rallato.roleinfo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ThousandCompanyViewModel : ViewModel() {

    // 为 Fragment 添加的新的 SharedFlow 事件
    private val mutableFragmentEvents = MutableSharedFlow<RoleCategory>()
    val fragmentEvents = mutableFragmentEvents.asSharedFlow() // 只读的 SharedFlow 对象

    fun nextFragment(enum: RoleCategory) {
        viewModelScope.launch {
            mutableFragmentEvents.emit(enum)
        }
    }
}
