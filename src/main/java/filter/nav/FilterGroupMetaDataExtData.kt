/*
 * Holds an optional factory for the "all" item bean of a filter group, together with a column
 * count, and exposes both through getters. Its ext key is its hashCode, so two instances share a
 * key when the factory and the span count both match.
 */
package filter.nav

import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewItemBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderExtData

/**
 * @description 全部选项的创建方法以及列数
 *
 */
class FilterGroupMetaDataExtData (
    private val allCheckIFilterViewItemBeanCreate: (() -> SimpleFilterViewItemBean)?,
    private val spanCount :Int =1
    ): HolderExtData{
    override fun getExtKey(): Int {
        return hashCode()
    }

    fun getAllCheckCreator(): (() -> SimpleFilterViewItemBean)? {
        return allCheckIFilterViewItemBeanCreate
    }

    fun getSpanCount(): Int {
        return spanCount
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterGroupMetaDataExtData) return false

        // The factory is compared with its own equals, and two separately written lambdas are
        // distinct objects. Only instances holding the same factory object, or both holding null,
        // pass this check.
        if (allCheckIFilterViewItemBeanCreate != other.allCheckIFilterViewItemBeanCreate) return false
        if (spanCount != other.spanCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = allCheckIFilterViewItemBeanCreate?.hashCode() ?: 0
        result = 31 * result + spanCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "FilterGroupMetaDataExtData(allCheckIFilterViewItemBeanCreate=$allCheckIFilterViewItemBeanCreate, spanCount=$spanCount)"
    }

}
