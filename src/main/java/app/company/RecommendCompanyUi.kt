/*
 * Pairs a recommended company model with an optional job role, delegating equality and hashing to
 * those two objects' own equals and hashCode.
 */
package app.company

import com.rallato.login.completeinfo.bean.JobRole
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel

class RecommendCompanyUi(val role: JobRole?, val company: FirstCompanySimpleModel) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendCompanyUi) return false

        if (role != other.role) return false
        if (company != other.company) return false

        return true
    }

    override fun hashCode(): Int {
        // role is nullable and a null role hashes to 0, so recommendations without a role hash by
        // company alone.
        var result = role.hashCode()
        result = 31 * result + company.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecommendCompanyUIBean(role=$role, company=$company)"
    }


}
