/*
 * Vertical single-choice list of recommended company rows followed by one free-input row. setData
 * rebuilds every row and routes all clicks to one handler, which checks only the tapped row.
 * Choosing a company row reports it through selectedCallback at once, while choosing the input row
 * reports only after the company association dialog returns.
 */
package com.rallato.login.completeinfo.recommend.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.newlogin.RouteHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Layout of Recommend Company List
 */
class CompleteRecommendCompanyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    CustomLayout(context, attrs, defStyle) {
    /**
     * After setData, the input row is always the last entry.
     */
    private val items = mutableListOf<CompleteRecommendCompanyBaseItemLayout<*>>()
    private var companies: List<Company> = emptyList()
    /**
     * -1 means no selection. Company rows come first, so the index also addresses companies.
     */
    private var selectedIndex = -1
    private val selectedCompany
        get() = if (selectedIndex == -1 || selectedIndex >= companies.size) null else companies[selectedIndex]
    private val currentInputText
        get() = items.lastOrNull()?.let {
            if (it is CompleteRecommendInputItem) it.rightView.text else null
        }
    internal var selectedCallback: ((Company?, CharSequence?) -> Unit)? = null

    init {
        setBackgroundColor(Color.WHITE)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var currentTop = 0
        items.forEach {
            // Only the input row carries MarginLayoutParams, which give it a 20dp top margin.
            val topMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            it.layoutWithDirection(0, currentTop + topMargin)
            currentTop += it.measuredHeight + topMargin
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var currentHeight = 0
        items.forEach {
            val topMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            currentHeight += it.measuredHeight + topMargin
        }
        // Height is the sum of row heights and margins; the height spec is ignored.
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), currentHeight)
    }

    private val clickHandler = { v: View ->
        items.forEachIndexed { index, item ->
            if (item == v) {
                selectedIndex = index
                item.setChecked(true)
            } else {
                item.setChecked(false)
            }
        }

        if (v == items.lastOrNull()) {
            // The cast holds because setData always appends a CompleteRecommendInputItem last.
            val inputItem = v as CompleteRecommendInputItem
            RouteHelper.showCompanyAssociationDialog(context) { company, keyword ->
                onCompanyPicked(inputItem, company, keyword)
            }
        } else {
            selectedCallback?.invoke(selectedCompany, currentInputText)
        }
    }

    private fun onCompanyPicked(item: CompleteRecommendInputItem, company: Company?, keyword: CharSequence?) {
        // The picked company's name is used, or the typed keyword when no company or name comes
        // back.
        item.rightView.text = company?.name ?: keyword
        selectedCallback?.invoke(company, company?.name ?: keyword)
    }

    private fun onInputCleared() {
        // The row stays checked, but the caller is told that nothing is selected.
        selectedCallback?.invoke(null, null)
    }

    fun setData(list: List<Company>) {
        removeAllViews()
        items.clear()
        // Replacing companies keeps selectedCompany in step with the rows being rebuilt.
        companies = list
        list.forEach {
            val view = CompleteRecommendCompanyItem(context)
            view.layoutParams = ViewGroup.LayoutParams(-1, -2)
            view.setText(it.name ?: "")
            addView(view)
            items.add(view)
        }

        // Add Input Button Item
        val inputItem = CompleteRecommendInputItem(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(-1, -2).apply {
                topMargin = 20.dpToPx()
            }
            rightView.clearCallback = { onInputCleared() }
        }
        addView(inputItem)
        items.add(inputItem)

        // Listeners are set before the first row is clicked. With an empty list that row is the
        // input row, which opens the dialog straight away.
        items.forEach {
            it.setOnClickListener { v ->
                clickHandler(v)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

        // Init select the first item
        items.first().performClick()
    }
}
