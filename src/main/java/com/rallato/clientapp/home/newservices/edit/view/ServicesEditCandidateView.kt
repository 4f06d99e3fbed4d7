/*
 * Container view that, when given container data, switches each drawable in its inherited item
 * array into edit type.
 */
package com.rallato.clientapp.home.newservices.edit.view

import android.content.Context
import android.util.AttributeSet
import com.rallato.clientapp.home.newservices.view.ServicesBaseContainerView
import home.services.model.ServicesContainerBean

class ServicesEditCandidateView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ServicesBaseContainerView(context, attributeSet, defStyleAttr) {

    override fun setOtherData(containerBean: ServicesContainerBean) {
        // The containerBean argument is not read here; an empty itemDrawableArr leaves every item
        // untouched.
        for (itemDrawable in itemDrawableArr) {
            itemDrawable.applyEditType()
        }
    }
}
