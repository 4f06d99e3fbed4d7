/*
 * Builds a row of three FilterHeadView children, labelled 全国, 全部行业 and 更多筛选 and added in that
 * order, then calls bindClickListeners once all three are children. The getters return these same
 * instances. resetSelection returns each head to its starting label, unselected and collapsed.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.view

import android.content.Context
import android.util.AttributeSet
import com.rallato.clientapp.container.global.home.channel.view.FilterHeadLayout
import com.rallato.clientapp.widget.filter.FilterHeadView

/**
 * The enterprise tab's filter heads (region, industry, more filters), as
 * fragment_global_home_sub_search_tab_enterprise.xml places it and EnterpriseTabFragment reads it.
 */
class EnterpriseFilterHeadLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FilterHeadLayout(context, attrs, defStyleAttr) {

    private val addressHeadView = FilterHeadView(context).apply { tvName.text = "全国" }

    private val industryHeadView = FilterHeadView(context).apply { tvName.text = "全部行业" }

    private val moreHeadView = FilterHeadView(context).apply { tvName.text = "更多筛选" }

    init {
        addView(addressHeadView)
        addView(industryHeadView)
        addView(moreHeadView)
        bindClickListeners()
    }

    fun getAddressHeadView() = addressHeadView

    fun getIndustryHeadView() = industryHeadView

    fun getMoreHeadView() = moreHeadView

    /**
     * Restores each head's default label, unselected and collapsed.
     */
    override fun resetSelection() {
        // These labels must match the ones in the field initializers, or a reset shows different
        // text than a newly built layout.
        addressHeadView.tvName.text = "全国"
        addressHeadView.setSelect(false)
        addressHeadView.collapse()

        industryHeadView.tvName.text = "全部行业"
        industryHeadView.setSelect(false)
        industryHeadView.collapse()

        moreHeadView.tvName.text = "更多筛选"
        moreHeadView.setSelect(false)
        moreHeadView.collapse()
    }
}
