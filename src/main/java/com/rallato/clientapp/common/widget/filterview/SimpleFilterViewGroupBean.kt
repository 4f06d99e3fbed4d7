package com.rallato.clientapp.common.widget.filterview

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * @desc IFilterViewGroupData 的简单实现类
 */
data class SimpleFilterViewGroupBean(
    override val name: String, //UI显示名称

    override val maxCheckCount: Int, //最大可选中数量

    override val checkedImmediately: Boolean, // 是否点击后立即选择（true:选择一个就立刻选择  false:需要点击按钮后选择）

    override val holderMetaData: HolderMetaData<IFilterViewGroupData, FilterGroupHolder>,

    override var filterViewItemList:List<IFilterViewItemData>,

    var keyNameStr: String = "",

    var isInit:Boolean = false,

    override var resetIsSelect:Boolean = false,

    var uniqueId: String = "", // 唯一标志

    var groupName: String = ""
) : IFilterViewGroupData() {

    /**
     * Declared in the body rather than the constructor, so copy(), toString() and componentN()
     * leave it out, and a copied group starts with it false.
     */
    override var allCheck: Boolean = false //是否全选

    /**
     * Two groups count as equal exactly when their uniqueId strings match; name, items and
     * selection state play no part.
     */
    override fun equals(other: Any?): Boolean {

        return if(other !is SimpleFilterViewGroupBean){
            false
        } else this.uniqueId == other.uniqueId

    }

    override fun hashCode(): Int {
        // Built from uniqueId alone, as equals is, so equal groups hash alike.
        return uniqueId.hashCode()
    }
}
