/*
 * Holds a shared key string and one process-wide mutable list of org beans in the companion.
 */
package org.fendarel

import com.rallato.clientapp.org.home.bean.UserCurrentCompanyOrgBean

class OrgEntranceCache {

    companion object {
        val entranceKey: String = "entrance"
        val cachedOrgList: MutableList<UserCurrentCompanyOrgBean> = mutableListOf()
    }
}
