/*
 * Holds one filter option from the API: key, display name, a count and a sort field. Selection
 * state and display text are mutable and kept outside the constructor, and equality and hashing
 * use only key and name.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.input

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 面板筛选项bean
 */
data class FilterBean(
    /**
     * 唯一标识符
     */
    val key: String? = null,

    /**
     * key对应的名称
     */
    val name: String? = null,

    /**
     * 数量
     */
    val number: Int = 0,

    /**
     * 排序标识
     */
    val orderField: Int = 0
) : IApiBean {

    /**
     * 是否选中
     */
    var isCheck: Boolean = false


    // 显示内容，为空时取name
    var content: CharSequence? = null
        get() {
            // Falls back to name when no content was set or it is empty.
            return if (field.isNullOrEmpty()) {
                name
            } else field
        }

    override fun equals(other: Any?): Boolean {
        val otherData = other as? FilterBean
        // Count, sort field, selection and content are ignored, so an option whose count has
        // changed still matches its earlier copy in lists and sets.
        return otherData != null && otherData.key == this.key && otherData.name == this.name
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

}
