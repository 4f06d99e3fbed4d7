/*
 * Defines a department record as an IApiBean whose equals and hashCode ignore rank and areaBoxUrl.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @desc 描述部门类
 */

/**
 * areaBoxUrl 地区盒子链接
 */
data class Department(
    val departmentId: String?,//部门id
    val departmentName: String?, //String 部门名称
    val departmentStringType: String?, //String 部门类型（10、15、20，字符串类型）
    val departmentIntType: String?, //部门类型（10、15、20，数值类型）
    val projectNum: Int?, //int 发布项目数
    val publicityEnterpriseNum: Int?, //int 推荐数
    val rank: Int?, //int 推荐指数
    val areaBoxUrl: String?
) : IApiBean {
    // 只比较前六个字段，rank 和 areaBoxUrl 不参与
    override fun equals(other: Any?): Boolean {
        // Null or non-Department arguments fall through the safe cast to false; inside run, bare
        // names read the other object's fields.
        return (other as? Department)?.run {
            // Fields are nullable and compared with ==, so two nulls count as equal.
            departmentId == this@Department.departmentId && departmentName == this@Department.departmentName
                    && departmentStringType == this@Department.departmentStringType
                    && departmentIntType == this@Department.departmentIntType
                    && projectNum == this@Department.projectNum && publicityEnterpriseNum == this@Department.publicityEnterpriseNum
        } ?: false
    }

    /**
     * Hashes exactly the six fields equals compares, so equal departments hash alike in sets and
     * maps.
     */
    override fun hashCode(): Int {
        return arrayOf<Any?>(
            departmentId, departmentName, departmentStringType,
            departmentIntType, projectNum, publicityEnterpriseNum
        ).contentHashCode()
    }
}
