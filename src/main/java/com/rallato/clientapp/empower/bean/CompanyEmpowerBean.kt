/*
 * Holds one company authorization record and derives its display state from the stored id and
 * result code.
 */
package com.rallato.clientapp.empower.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

open class CompanyEmpowerBean : IApiBean {
    var createTime: String? = null //授权时间
        private set
    var companyEid: String? = null /*授权公司eid*/
    var companyName: String? = null /*授权公司名称*/
    var empowerFile: String? = null /*授权附件*/
    var empowerId: String? = null /*授权id*/
        private set
    /**
     * A missing id counts as no authorization yet, so authState then returns null rather than a
     * state.
     */
    private fun isFirstAuth() = empowerId == null /*是否首次授权*/
    var empowerPerson: String? = null /*授权人*/
    var empowerPhone: String? = null /*授权人联系电话*/
    var empowerRes: Int? = null /*授权结果,-1驳回，0授权中，1授权通过*/
    val authState: AuthState? /*授权状态*/
        get() {
            if (isFirstAuth()) return null
            // Only -1 and 1 map to REJECT and AUTHED; 0, any other code, or a null result falls
            // through to AUTHING.
            empowerRes?.run {
                if (this == -1) return AuthState.REJECT
                if (this == 1) return AuthState.AUTHED
            }
            return AuthState.AUTHING
        }

    enum class AuthState(val text: String) {
        AUTHING("审核中"), REJECT("审核未通过"), AUTHED("企业已授权")
    }

    class Wrapper(override var data: CompanyEmpowerBean) : Bean<CompanyEmpowerBean>()
}
