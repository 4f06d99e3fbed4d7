/*
 * Holds the loaded screen data: the top container, the left titles and the right sections. The
 * state counts as empty when either list is empty.
 */
package com.rallato.clientapp.home.newservices.preview

import home.services.model.ServicesBean
import home.services.model.ServicesContainerBean
import home.services.model.ServicesTitleBean

data class Success(
    val topContainerBean: ServicesContainerBean,
    var leftRvList: List<ServicesTitleBean>,
    var rightRvList: List<ServicesBean>
) : ServicesUiState {
    fun isEmpty(): Boolean = leftRvList.isEmpty() || rightRvList.isEmpty()
}
