/*
 * Patent type filter option that pairs a display name with a type value. It renders through the
 * right-side check box factory and bolds its title while checked.
 */
package com.rallato.clientapp.rallato.patent.search.bean

import android.graphics.Typeface
import android.widget.TextView
import checkable.CheckViewItemData
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.checkview.CheckViewBaseHolder
import com.rallato.clientapp.common.widget.filterview.IFilterViewItemData
import com.rallato.clientapp.common.widget.simple.SimpleTextHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import filter.nav.FilterHolderFactory

/**
 * 专利类型数据
 * */
class PatentTypeBean(
    var name: String,
    var type: String,
    filterTitleKey: String = name,
    cvhChecked: Boolean = false
) : IFilterViewItemData(),
    IApiBean,
    SimpleTextHolder.TextData {

    override var filterTitleKey: String = filterTitleKey
    /**
     * Fixed from name at construction, while stName reads name each time. After
     * PatentTypeBean("A", "1") has name set to "B", stName gives "B" but filterViewKey is still
     * "A".
     */
    override val filterViewKey: String = name
    override var cvhEnable: Boolean = true
    override var cvhChecked: Boolean = cvhChecked


    override var stName: CharSequence =""
        get() = name

    // 选中时标题加粗
    override fun stHandleTitleView(view: TextView) {
        // Both branches set the typeface, so a view that showed a checked item is reset when it
        // shows an unchecked one.
        if (cvhChecked) {
            view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            return
        }
        view.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    override val holderMetaData: HolderMetaData<CheckViewItemData, out CheckViewBaseHolder>

        get() {
        return FilterHolderFactory.getCheckBoxRightFactory()
    }

}
