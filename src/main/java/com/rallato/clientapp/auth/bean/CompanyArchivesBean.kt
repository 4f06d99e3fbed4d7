/*
 * Marks whether an archive was filled in and sorts archives newest first by insertTime.
 */
package com.rallato.clientapp.auth.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class CompanyArchivesBean : IApiBean, Comparable<CompanyArchivesBean> {

    class CompanyArchivesWrapBean(override var data: CompanyArchivesBean) :
        Bean<CompanyArchivesBean>()

    /**
     * 1 已填报  0或null 未填报
     */
    var isFill: Int? = null

    var id: String = ""

    fun haveFill(): Boolean {
        // Only 1 counts as filled; null and 0 both give false.
        return isFill != null && isFill == 1
    }

    /**
     * 插入时间
     */
    var insertTime: Long = System.currentTimeMillis()

    // 按插入时间倒序
    override fun compareTo(other: CompanyArchivesBean): Int {
        // Reversed order: with this at 100 and other at 200 the result is positive, so the newer
        // entry sorts first.
        return other.insertTime.compareTo(this.insertTime)
    }
}
