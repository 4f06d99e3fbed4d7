/*
 * Holds a live result of one ActionItem for the project search filter screen.
 */
package com.rallato.clientapp.rallato.project.filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.listitem2.ActionItem

// viewModel-repo：搜索项目筛选
class ProjectFilterViewModel : ViewModel() {
    val result = MutableLiveData<ActionItem<*>>()
}
