/*
 * Holds the settings for area filter data: whether to add an "all" entry and the text shown for
 * it, which defaults to the string given in the constructor. Its ext key is its hashCode, so any
 * two instances built with the same flag and text compare equal and yield the same key.
 */
package filter.nav

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderExtData

/**
 * @description 获取地区筛选数据的扩展信息
 */
class FilterAreaMetaDateExtData(
    private var isAddAll: Boolean = true,
    private var allStr : String = "全部"
) : HolderExtData {
    override fun getExtKey(): Int {
       return hashCode()
    }

    fun getAllStr(): String {
        return allStr
    }

    fun getAddAll(): Boolean {
        return isAddAll
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterAreaMetaDateExtData) return false

        if (isAddAll != other.isAddAll) return false
        if (allStr != other.allStr) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isAddAll.hashCode()
        result = 31 * result + allStr.hashCode()
        return result
    }

    override fun toString(): String {
        return "FilterAreaMetaDateExtData(isAddAll=$isAddAll, allStr=$allStr)"
    }

}
