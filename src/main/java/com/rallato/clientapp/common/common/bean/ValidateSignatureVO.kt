/*
 * Holds signature-validation state from the API as nullable integer codes and turns them into
 * yes/no checks and display text. Permission comes from either the admin flag or the authorization
 * status. authorString builds on hasPermission, so signature status text appears only for users
 * with permission. Each check treats a null code as false. The nested wrapper carries one instance
 * as its data.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

/**
 * 签章校验结果
 */
class ValidateSignatureVO : IApiBean, Serializable {



    /**
     * 授权状态  1 已授权
     */
    var authorizationStatus: Int? = null
    /**
     * 企业营业执照状态
     */
    var enterpriseStatus: Int? = null
    /**
     * 签章授权状态 0 已失效 1 已申请 2 未申请 3 审核中 4 已驳回
     */
    var signatureStatus: Int? = null
    /**
     * 是否管理员。 1 管理员。否则，不是。
     */
    var isAdmin: Int? = null
    /**
     * 是否开启员工管理权限。 1 允许。 否则，不允许。
     */
    var isMemberManagement: Int? = null
    /**
     * 实名认证状态 0 已失效 1 已认证 2 未认证 3 审核中 4 已驳回
     */
    var realStatus: Int? = null
    /**
     * 实名认证 id
     */
    var realAuthId: String? = null
    /**
     * 签名授权 权限id
     */
    var signatureAuthId: String? = null
    /**
     * 法人
     */
    var legalRepresentative: String? = null
    /**
     * 姓名
     */
    var name: String? = null

    /**
     * 判断权限
     */
    fun hasPermission(): Boolean {
        // The admin flag alone grants permission; otherwise the authorization status decides, so
        // isAdmin 0 with authorizationStatus 1 still returns true.
        if (isSuperMan()) return true

        if (isAuth()) return true

        return false
    }

    /**
     * 是否为管理员
     */
    fun isSuperMan(): Boolean {
        // The return inside apply leaves the whole function when the code is non-null, and a null
        // code falls through to false.
        isAdmin?.apply {
            return this == 1
        }
        return false
    }

    /**
     * 是否开通了员工管理
     */
    fun isMemberManagementEnabled(): Boolean {
        isMemberManagement?.apply {
            return this == 1
        }
        return false
    }

    /**
     * 是否已经授权
     */
    fun isAuth(): Boolean {
        authorizationStatus?.apply {
            return this == 1
        }
        return false
    }

    /**
     * 认证状态message
     */
    fun certificationString(): String {
        // A null code, or any code outside 0 to 4, gives an empty string instead of a label.
        when (realStatus) {
            0 -> {
                return "已失效"
            }

            1 -> {
                return "已认证"
            }

            2 -> {
                return "未认证"
            }

            3 -> {
                return "审核中"
            }

            4 -> {
                return "已驳回"
            }
        }

        return ""
    }

    /**
     * 是否未认证
     */
    fun isNoCertifi(): Boolean {
        realStatus?.apply {
            return this == 2
        }
        return false
    }


    /**
     * 是否未授权
     */
    fun isNoSignatureAuth(): Boolean {
        // Only code 2 counts as not applied, so expired or rejected codes return false here.
        signatureStatus?.apply {
            return this == 2
        }
        return false
    }

    /**
     * 签章授权状态message，无权限时返回"无权限"
     */
    fun authorString(): String {

        // Without permission the label is fixed whatever signatureStatus holds; with permission, a
        // null or unknown status falls through to the empty string below.
        if (hasPermission()) {
            when (signatureStatus) {
                0 -> {
                    return "已失效"
                }

                1 -> {
                    return "已申请"
                }

                2 -> {
                    return "未申请"
                }

                3 -> {
                    return "审核中"
                }

                4 -> {
                    return "已驳回"
                }
            }
        } else {
            return "无权限"
        }


        return ""
    }

    /**
     * 是否法人
     */
    fun isLegal(): Boolean {

        // Two missing or empty values would otherwise compare equal, so a blank value on either
        // side means not the legal representative.
        if (legalRepresentative.isNullOrEmpty() || name.isNullOrEmpty()) {
            return false
        }
        if (name == legalRepresentative) {
            return true
        }
        return false
    }

    class WrapperValidateSignatureVO(

        override var data: ValidateSignatureVO?
    ) : BeanNullable<ValidateSignatureVO>()



}
