/*
 * Describes one policy calendar list entry. Its projectSubsidy resolves to the ProjectSubsidy in
 * this same package, and the nested Wrapper types a list response of these entries.
 */
package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean

/**
 * <pre>
 *     desc   : 政策日历列表item
 * </pre>
 */
data class PolicyCalendarBean(
    /**
     * 优势内容
     */
    val advantageContent: List<String>?,
    /**
     * 职能部门名称
     */
    val departmentName: String,
    /**
     * 项目跳转
     */
    val jumpUrl: String?,
    /**
     * 项目ID
     */
    val projectId: String,
    /**
     * 项目名称
     */
    val projectName: String,

    /** 补贴详情 */
    val projectSubsidy: ProjectSubsidy,
    /**
     * 查看更多项目跳转
     */
    val searchMoreJumpUrl: String?,
    /**
     * 已帮助的企业数量
     */
    val subsidyCompanyCount: Int?
) : IApiBean {
    /**
     * Binds ListBean to this item type so a whole list payload can be parsed in one step.
     */
    class Wrapper : ListBean<PolicyCalendarBean>()
}
