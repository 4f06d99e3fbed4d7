/*
 * Models one node of a trademark type tree for an area-style filter view, where each node's
 * parentCode points at its parent's code. Identity and display values are derived, each falling
 * back to an empty string when its source is null: strId and filterViewKey come from code,
 * strParent from parentCode, and filterTitleKey from name. A node with no parentCode is a root.
 * Roots use the area holder, and other nodes use a sub-type holder, with a separate holder for the
 * node named 全部. TrademarkTypeWrapBean wraps a list of nodes as a BeanList.
 */
package com.rallato.clientapp.rallato.trademark.search.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.filterview.IAreaFilterViewItemBean
import com.rallato.clientapp.rallato.SearchHolderFactories
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import app.util4.orDefault

class TrademarkTypeBean : IAreaFilterViewItemBean(), IApiBean {
    var children: MutableList<TrademarkTypeBean> = mutableListOf()
    var code: String? = null
    override var cvhChecked: Boolean = false
    override var cvhEnable: Boolean = false
    override var id: Int = 0
    var name: String? = null
    var parentCode: String? = null

    /**
     * As with strId and filterTitleKey, the setter stores a value the getter never returns.
     */
    override var strParent: String = ""
        get() =
            parentCode.orDefault("")
        set(value) {
            field = value
        }

    override var strId: String = ""
        get() = code.orDefault("")
        set(value) {
            field = value
        }
    override var filterTitleKey: String = ""
        get() = name.orDefault("")
        set(value) {
            field = value
        }
    override var parentId: Int = 1

    override var isInit: Boolean = true

    override val isRootNode: Boolean
        get() {
            return parentCode.isNullOrEmpty()
        }

    /**
     * Chosen once at construction, while parentCode and name are still null, so a new instance
     * starts with the area factory. refreshMetaData must be called to re-pick it after the fields
     * are filled.
     */
    override var holderMetaData: HolderMetaData<*, *> =
        if (isRootNode) {
            SearchHolderFactories.trademarkAreaFactory
        } else {
            if (name == "全部") {
                SearchHolderFactories.trademarkSubAllTypeFactory
            } else {
                SearchHolderFactories.trademarkSubTypeFactory
            }
        }

    override val filterViewKey: String
        get() =
            code.orDefault("")

    // Falls back to the children while no sub items were set
    private var _subItemData: List<IAreaFilterViewItemBean>? = null
    /**
     * Assigning null brings back the fallback to children.
     */
    override var subItemData: List<IAreaFilterViewItemBean>?
        get() = _subItemData ?: children
        set(v) {
            _subItemData = v
        }

    /**
     * A null code leaves the holder unchanged. An empty code selects the area factory as for a
     * root. A non-empty code picks the 全部 or the normal sub-type factory by this node's name. The
     * argument only drives this choice and is not stored in code.
     */
    fun refreshMetaData(code: String?) {
        code?.let {
            holderMetaData =
                if (it.isEmpty()) {
                    SearchHolderFactories.trademarkAreaFactory
                } else {
                    if (this.name == "全部") {
                        SearchHolderFactories.trademarkSubAllTypeFactory
                    } else {
                        SearchHolderFactories.trademarkSubTypeFactory
                    }
                }
        }
    }

    class TrademarkTypeWrapBean(data: List<TrademarkTypeBean>) : BeanList<TrademarkTypeBean>() {
        override var data: List<TrademarkTypeBean> = data
    }
}
