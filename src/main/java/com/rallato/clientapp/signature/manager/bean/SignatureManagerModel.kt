/*
 * Carries one user's record in a signature's detail and turns its integer flags into display
 * values. isSuperMan and the private isAuth are true only when their field equals 1; null or any
 * other number counts as false.
 */
package com.rallato.clientapp.signature.manager.bean

import com.rallato.client.identification.R
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 电子签章详情实体类
 */
class SignatureManagerModel : IApiBean {

    val isSuperMan: Boolean
        get() = isAdmin != null && isAdmin == 1

    /**
     * 超级管理员
     */
    var isAdmin: Int? = null

    //真实意义是否是认证
    var authenticationStatus: Int? = null

    /**
     * 电子签章签章id
     */
    var signatureId: String? = null

    /**
     * 用户名称
     */
    var userName: String? = null

    var phone: String? = null
    var position: String? = null
    var identifier: String? = null

    /**
     * 公司id
     */
    var companyId: String? = null

    /**
     * 公司名称
     */
    var companyName: String? = null

    /**
     * 添加时间
     */
    var createTime: String? = null

    private val isAuth: Boolean
        get() {
            return authenticationStatus != null && authenticationStatus == 1
        }

    /**
     * Returns a color resource id, not a color; the row resolves it with ContextCompat.getColor.
     */
    fun authColor(): Int {
        return if (isAuth) R.color.common_3e59cc else R.color.common_ED5F64
    }


    fun authString(): String {
        return if (isAuth) "已认证" else "未认证"
    }
}
