/*
 * Holds the LiveData channels that the filter holders sharing this ViewModel use to exchange
 * events. FilterNavTriangleViewHolder posts itemSelect and requestData. It observes showItem,
 * focusItem, dismissFilter, dismissPopup and filterResult.
 */
package com.rallato.clientapp.common.widget.filterview

import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FilterViewInnerModel : ViewModel() {
    val itemSelect = MutableLiveData<IFilterViewData>()
    val requestData = MutableLiveData<IFilterViewData>()
    val showItem = MutableLiveData<IFilterViewData>()
    val dismissFilter = MutableLiveData<String>()
    val titleChanged = MutableLiveData<String>()
    val areaItem = MutableLiveData<IAreaFilterViewItemBean>()
    val focusItem = MutableLiveData<IFilterViewData>()
    val dismissPopup = MutableLiveData<String>()
    val updateItem = MutableLiveData<IFilterViewData>()
    val changedFilterData = MutableLiveData<IFilterViewData>()
    val refreshItem = MutableLiveData<IFilterViewData>()
    val groupData = MutableLiveData<IFilterViewGroupData>()
    val anchorView=MutableLiveData<View>()
    val applicantData=MutableLiveData<PatentApplicantLiveData>()
    val extraData = MutableLiveData<ArrayMap<String, Any>>()

    companion object {
        // A dismissFilter value equal to this key does not close the nav holder's popup.
        val resetKey = "reset"
    }
    /**
     * first lists group names matched against each entry's first group, second gives the
     * replacement items, with empty meaning restore and request data, and third set re-renders the
     * box.
     */
    val filterResult =
        MutableLiveData<Triple<List<String>,List<IFilterViewItemData>,Boolean>>()
}
