/*
 * Stacks a company-name input above a CompanyAssociateFragmentLayout, with a
 * CompanyAssociateBottomStateView below the input for loading, failure, no-result and input-error
 * states. onMeasure gives the height left below the input to the state view and the lower content,
 * and onLayout places them right under the input. Callers switch states through the show and hide
 * methods. While the state view is hidden, it is skipped in both measuring and layout.
 */
package com.rallato.clientapp.dialog.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.ClearEditText
import unnamed.Router

class CompanyAssociateBottomContentLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) : CustomLayout(context, attr, def) {
    private val spacing = dpToPx(8)
    /**
     * The input is passed to Router.open under the key "inputView" before its hint and
     * 50-character limit are set.
     */
    var companyInputTv: ClearEditText = ClearEditText(context).also { inputView->
        Router.open(
            Uri.parse("qzd://app/login/setInputEditStyle"),
            pairs = arrayOf(
                "inputView" to inputView
            )
        )
        inputView.hint = "输入您所在的企业全称"
        inputView.setMaxLength(50)

        addView(inputView)
    }

    val companySmartLayout = CompanyAssociateFragmentLayout(context).also {
        it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(it)
    }

    /**
     * Added after companySmartLayout, so when visible it is drawn over the top of that layout.
     */
    val stateView =
        CompanyAssociateBottomStateView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(it)
        }

    fun showFailedState() {
        stateView.showLoadFail()
    }

    fun showEmptyState() {
        stateView.showNoFound()
    }

    fun hideStateView() {
        stateView.isVisible = false
    }

    fun showLoadingState() {
        stateView.showLoading()
    }

    fun setInputInvalidate(errorText: String) {
        stateView.setInputError(errorText)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        companyInputTv.layoutCenterHorizontal(spacing)

        if (stateView.isVisible) {
            // The state view starts right at the input's bottom with no gap, while
            // companySmartLayout starts one spacing lower.
            stateView.layoutWithDirection(0, companyInputTv.bottom)
        }
        companySmartLayout.layoutWithDirection(0, companyInputTv.bottom + spacing)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var remainHeight = getMeasureSize(heightMeasureSpec)
        measureChildWithMargins(companyInputTv, widthMeasureSpec, 0, heightMeasureSpec, 0)

        // Example: a height of 1000, spacing of 16 px and a 100 px input leave 884 for the state
        // view and then 868 for companySmartLayout.
        remainHeight -= spacing
        remainHeight -= companyInputTv.measuredHeight
        if (stateView.isVisible) {
            measureChild(stateView, widthMeasureSpec, makeExactSpec(remainHeight))
        }

        remainHeight -= spacing

        measureChild(companySmartLayout, widthMeasureSpec, makeExactSpec(remainHeight))
    }

}
