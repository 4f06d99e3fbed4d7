/*
 * Describes how a filter nav item is laid out: triangle or not, the sub item layout id, whether a
 * left line shows, optional triangle icon resource ids, and whether the left side needs filtering.
 * All five fields are read through getters and take part in equals and hashCode. That hash is the
 * ext key, so any two instances built with the same values produce the same key.
 */
package filter.nav

import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderExtData

/**
 * @description 筛选名称如何布局
 * @param isTriangle 是否是三角形状布局 ：默认true
 * @param subLayoutId 子条目布局ID
 * @param isHasLine 是否有左边竖线，默认true
 * @param triangleResIds 三角形左右图标资源地址
 * @param isLeftNeedFilter 左侧是否需要筛选，默认false
 */
class FilterNavMetaDataExt(
        private val isTriangle: Boolean = true,
        private val subLayoutId: Int = R.layout.holder_filterview_title_item_triangle,
        private val isHasLine : Boolean = true,
        private var triangleResIds : List<Int>? = null,
        private var isLeftNeedFilter :Boolean = false
) : HolderExtData {
    override fun getExtKey(): Int {
        return hashCode()
    }

    fun getSubLayoutId(): Int {
        return subLayoutId

    }

    fun getTriangleResIds(): List<Int>? {
        return triangleResIds

    }

    fun getHasLine(): Boolean {
        return isHasLine
    }

    fun getLeftNeedFilter(): Boolean {
        return isLeftNeedFilter
    }

    fun getTriangle(): Boolean {
        return isTriangle
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterNavMetaDataExt) return false

        if (isTriangle != other.isTriangle) return false
        if (subLayoutId != other.subLayoutId) return false
        if (isHasLine != other.isHasLine) return false
        // List equality compares elements in order, so two separate lists holding the same ids
        // count as equal, while null equals only null.
        if (triangleResIds != other.triangleResIds) return false
        if (isLeftNeedFilter != other.isLeftNeedFilter) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isTriangle.hashCode()
        result = 31 * result + subLayoutId.hashCode()
        result = 31 * result + isHasLine.hashCode()
        // A null list adds 0, while an empty list adds 1 because a list's hashCode starts from 1.
        // So null and empty triangleResIds give different ext keys.
        result = 31 * result + (triangleResIds?.hashCode() ?: 0)
        result = 31 * result + isLeftNeedFilter.hashCode()
        return result
    }

    override fun toString(): String {
        return "FilterNavMetaDataExt(isTriangle=$isTriangle, subLayoutId=$subLayoutId, isHasLine=$isHasLine, triangleResIds=$triangleResIds, isLeftNeedFilter=$isLeftNeedFilter)"
    }

}
