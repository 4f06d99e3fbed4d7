/*
 * Supplies two cached HolderMetaData values that tie TalneTixHolderBean to a layout and a holder
 * factory, one for enterprise roles and one for industry preferences. Each getter reads a lazy, so
 * the first call builds the instance and later calls return that same one.
 */
package com.rallato.roleinfo

import android.view.ViewGroup
import com.rallato.newlogin.R
import com.rallato.roleinfo.bean.TalneTixHolderBean
import com.rallato.roleinfo.holder.TalneTixHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

fun enterpriseRoleHolderMeta() = enterpriseRoleLazy.value

fun industryPreferenceHolderMeta() = industryPreferenceLazy.value

//企业角色ViewHolderMeta
private val enterpriseRoleLazy =
    lazy {
        HolderMetaData(
            TalneTixHolderBean::class.java,
            R.layout.holder_me_enterprise_role,
            ::createEnterpriseRoleHolder
        )
    }

//行业偏好ViewHolderMeta
private val industryPreferenceLazy =
    lazy {
        // Uses the same bean class as the enterprise-role meta, so only the layout tells the two
        // apart.
        HolderMetaData(
            TalneTixHolderBean::class.java,
            R.layout.holder_me_industry_preference,
            ::createIndustryPreferenceHolder
        )
    }

/**
 * Both factories build the same TalneTixHolder, so each layout must provide whatever views it looks
 * up.
 */
private fun createEnterpriseRoleHolder(parent: ViewGroup, viewType: Int): TalneTixHolder {
    return TalneTixHolder(parent, viewType)
}

private fun createIndustryPreferenceHolder(parent: ViewGroup, viewType: Int): TalneTixHolder {
    return TalneTixHolder(parent, viewType)
}
