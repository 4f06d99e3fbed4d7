/*
 * Free-input row that places the company hint view from createCompanyHint beside the check icon.
 */
package com.rallato.login.completeinfo.recommend.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.rallato.login.completeinfo.createCompanyHint
import com.rallato.login.completeinfo.getInputHeight
import com.rallato.login.completeinfo.view.CompanyHintTextView

/**
 * Layout of Custom Input Company
 */
internal class CompleteRecommendInputItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    CompleteRecommendCompanyBaseItemLayout<CompanyHintTextView>(context, attrs, defStyle) {
    override val rightView = createCompanyHint(context).apply {
        // The height comes from getInputHeight, and the width is replaced by the base class's
        // measurement of the remaining width.
        layoutParams = ViewGroup.MarginLayoutParams(-1, getInputHeight(context))
    }.also {
        addView(it)
    }
}
