package com.melrinex.vendor.channel.data.login

import kotlinx.serialization.Serializable

/**
 * @description: 用户信息Model类
 */
@Serializable
data class UserModel(
    /**
     * 服务器下发的token
     */
    val accessToken: String = "",

    /**
     * cookies
     */
    val setCookies: List<String> = listOf(),

    /**
     * 用户账号
     */
    val account: String = "",

    /**
     * accessToken 过期时间
     */
    val appTokenExpm: Int = 0,

    /**
     * 注册公司的全称
     */
    val companyAuthName: String? = null,

    /**
     * 注册公司的缩写
     */
    val companyAbbreviation: String? = null,

    /**
     * 绑定的公司ID
     */
    val bindCompanyId: String? = null,

    /**
     * 绑定的公司名称
     */
    val bindCompanyName: String? = null,

    /**
     * 绑定公司的信用代码
     */
    val bindCreditCode: String? = null,

    /**
     * 公司Id
     */
    val companyId: String? = null,

    /**
     * 公司名称
     */
    val companyName: String? = null,

    /**
     * 公司Logo
     */
    val companyLogo: String? = null,

    /**
     * 公司简称
     */
    val companySimpleName: String? = null,

    /**
     * 公司创建时间
     */
    val createCompanyTime: String? = null,

    /**
     * 认证状态
     */
    val hasAuthentication: Int? = null,

    /**
     * RSA加密的公钥
     */
    val publicKey: String? = null,

    /**
     * 企店员化名
     */
    val qzdAccount: String? = null,

    /**
     * 是否有关联企业
     */
    val hasCompany: Boolean = false,

    /**
     * IM登录id
     */
    val identifier: String = "",

    /**
     * 性别
     */
    val gender: Int = 0,

    /**
     * 用户头像URL
     */
    val headPortrait: String = "",

    /**
     * 用户昵称
     */
    val nickname: String = "",

    /**
     * 统一社会信用代码
     */
    val unifiedCreditCode: String = "",

    /**
     * 是否是首次登录
     */
    val firstLogin: Int = 0,

    val phone: String? = null,

    /**
     * 职位名称
     */
    val positionName: String? = null,

    /**
     * Im签名
     */
    val userSig: String? = null,

    /**
     * 用户参数签名
     */
    val paramSig: String = "",

    /**
     * 用户名
     */
    val username: String? = null,
    /**
     * 用户登录时间
     */
    val loginTime: Long? = null,

    /**
     * 单点登录标识
     */
    val ssoIdentifier: String? = null,

    /**
     * IM用户标识
     */
    val imUserId: String? = null,

    /**
     * 租户名称
     */
    val tenantName: String? = null,

    /**
     * 租户ID
     */
    val tenantId: Int? = null,

    /**
     * 用户权限model
     */
    val userPermissionModel: UserPermissionModel? = null,

    val isCompanyInPreview: Boolean = false,
)
