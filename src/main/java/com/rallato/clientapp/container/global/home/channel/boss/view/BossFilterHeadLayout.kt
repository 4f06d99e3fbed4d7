/*
 * Shows a filter header with two FilterHeadView entries. Both are added to the parent
 * FilterHeadLayout at construction, before bindClickListeners runs. Getters give callers access to
 * each entry, and resetSelection returns both to their starting label, unselected and collapsed.
 */
package com.rallato.clientapp.container.global.home.channel.boss.view

import android.content.Context
import android.util.AttributeSet

import com.rallato.clientapp.container.global.home.channel.view.FilterHeadLayout
import com.rallato.clientapp.widget.filter.FilterHeadView

class BossFilterHeadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    FilterHeadLayout(context, attrs, defStyleAttr) {

    private val addressHeadView = FilterHeadView(context).apply {
        tvName.text = "全国"
    }

    private val industryHeadView = FilterHeadView(context).apply {
        tvName.text = "全部行业"
    }

    init {
        addView(addressHeadView)
        addView(industryHeadView)

        bindClickListeners()
    }

    fun getAddressHeadView() = addressHeadView

    fun getIndustryHeadView() = industryHeadView

    /**
     * Puts back the same labels the property initializers set, so after a reset the header looks
     * freshly built.
     */
    override fun resetSelection() {
        addressHeadView.tvName.text = "全国"
        addressHeadView.setSelect(false)
        addressHeadView.collapse()

        industryHeadView.tvName.text = "全部行业"
        industryHeadView.setSelect(false)
        industryHeadView.collapse()
    }
}
