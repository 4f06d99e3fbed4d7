/*
 * Holds a user's company and personal authentication states, signature status and related
 * identifiers, all nullable, plus a wrapper that carries one such bean or null.
 */
package com.rallato.clientapp.signature.fadada

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

/**
 * @filename: FaDaDaAuthInfo
 * @introduction: 用户法大大认证信息返回
 */
class FaDaDaAuthInfo: IApiBean, Serializable {
    /**
     * 公司认证状态
     */
    var companyAuth: Int? = null
        /**
         * Every setter here is private and the class never assigns its fields itself, so outside
         * code can only read them.
         */
        private set
    /**
     * 法大大公司认证标识
     */
    var companyAuthId: String? = null
        private set
    /**
     * 绑定法大大公司id
     */
    var companyId: String? = null
        private set
    /**
     * 个人认证状态
     */
    var personAuth: Int? = null
        private set
    /**
     * 签章状态
     */
    var signatureStatus: Int? = null
        private set
    /**
     * 法大大自然人认证标识
     */
    var userId: String? = null
        private set

    /**
     * Unlike the other wrappers in this package, its data may be null; being nested, not inner, it
     * keeps no outer reference.
     */
    class FaDaDaAuthStateWrap(data: FaDaDaAuthInfo?) : BeanNullable<FaDaDaAuthInfo>() {
        override var data: FaDaDaAuthInfo? = data
    }
}
