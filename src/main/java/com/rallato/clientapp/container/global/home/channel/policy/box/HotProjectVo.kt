package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.ProjectSubsidy

/**
 *
 * departmentId	String	部门编码
 * departmentName	String	部门名称
 * applyEndTime	String	申报结束时间
 * projectId	String	Id
 * projectName	String	名字
 * projectSubsidy	ProjectSubsidy	补贴
 * rank	Integer	排序号
 * jumpUrl  热门项目跳转链接
 *
 */
data class HotProjectVo(
    val applyEndTime: String? = null,
    val departmentId: String? = null,
    val departmentName: String? = null,
    val projectId: String? = null,
    val projectName: String? = null,
    val projectSubsidy: ProjectSubsidy? = null,
    val rank: Int? = null,
    val jumpUrl: String?
): IApiBean
