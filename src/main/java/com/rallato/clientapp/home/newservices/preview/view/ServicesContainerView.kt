package com.rallato.clientapp.home.newservices.preview.view

import android.content.Context
import android.util.AttributeSet
import com.rallato.clientapp.home.newservices.view.ServicesBaseContainerView
import home.services.model.ServicesContainerBean

/**
 * Read-only grid of one services group in the all-services list; a tap reports the item.
 */
class ServicesContainerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ServicesBaseContainerView(context, attributeSet, defStyleAttr) {

    /** Nothing beyond the items is shown in the preview; only a redraw is needed. */
    override fun setOtherData(containerBean: ServicesContainerBean) {
        invalidate()
    }
}
