/*
 * Holds one node of an area tree, with numeric and string keys for itself and its parent and its
 * children in subItemData. Cloning copies the node and then each child in turn, so a cloned tree
 * shares no child lists with the original.
 */
package com.rallato.clientapp.common.widget.filterview

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * @Description: 筛选视图项数据
 */
abstract class IAreaFilterViewItemBean : IFilterViewItemData() {

    /** 主键 */
    open var id: Int = 0

    /** 是否已经初始化 */
    open var isInit: Boolean = false

    /** 父主键 */
    open var parentId: Int = 0

    /** 主键 */
    open lateinit var strId: String

    /** 父主键 */
    open lateinit var strParent: String

    /**
     * These are the child nodes, and findAreaSelectedData walks two levels of them below a
     * selected top item. Null means the node has no children, and a clone keeps that null.
     */
    open var subItemData: List<IAreaFilterViewItemBean>? = null

    override fun clone(): IAreaFilterViewItemBean {
        val cloned = super.clone() as IAreaFilterViewItemBean
        val sub = subItemData
        if (sub != null) {
            val newSub = mutableListOf<IAreaFilterViewItemBean>()
            sub.forEach { newSub.add(it.clone()) }
            cloned.subItemData = newSub
        } else {
            cloned.subItemData = null
        }
        return cloned
    }

    abstract override var cvhChecked: Boolean

    abstract override var cvhEnable: Boolean

    abstract override val holderMetaData: HolderMetaData<*, *>

    /** 是否是顶级节点（二级视图下） */
    abstract val isRootNode: Boolean
}
