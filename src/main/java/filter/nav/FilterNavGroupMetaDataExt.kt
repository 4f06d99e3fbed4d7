/*
 * Describes whether a filter group lays out vertically and whether its horizontal layout wraps.
 * Both flags feed equals and hashCode, and that hash is the ext key.
 */
package filter.nav

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderExtData

/**
 * @description 筛选组水平布局还是垂直
 */
class FilterNavGroupMetaDataExt(
        private var isVertical: Boolean = true,
        private var isHorizontalWrap: Boolean = false
) : HolderExtData{

    override fun getExtKey(): Int {
        return hashCode()
    }

    fun getHorizontalWrap(): Boolean {
        return isHorizontalWrap
    }

    fun getVertical(): Boolean {
        return isVertical
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterNavGroupMetaDataExt) return false

        if (isVertical != other.isVertical) return false
        if (isHorizontalWrap != other.isHorizontalWrap) return false

        return true
    }

    override fun hashCode(): Int {
        // Boolean hashes are 1231 for true and 1237 for false. So the defaults (true, false) give
        // 31*1231+1237 = 39398, while (false, false) gives 31*1237+1237 = 39584.
        var result = isVertical.hashCode()
        result = 31 * result + isHorizontalWrap.hashCode()
        return result
    }

    override fun toString(): String {
        return "FilterNavGroupMetaDataExt(isVertical=$isVertical, isHorizontalWrap=$isHorizontalWrap)"
    }
}
