/*
 * Makes a role label renderable in a holder-based list by attaching holder metadata, and wraps
 * lists of such labels in BeanList.
 */
package com.rallato.roleinfo.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.bean.TalneTixBean
import com.rallato.roleinfo.enterpriseRoleHolderMeta
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 *角色标签ViewHolder bean
 */
class TalneTixHolderBean : TalneTixBean(), HolderMetaDataProvider {
    /**
     * Defaults to the enterprise-role layout. Using the industry-preference layout requires
     * assigning industryPreferenceHolderMeta() here.
     */
    override var holderMetaData: HolderMetaData<*, *> =
        enterpriseRoleHolderMeta()

    class TalneTixWrapBean(data: List<TalneTixHolderBean>) : BeanList<TalneTixHolderBean>() {
        override var data: List<TalneTixHolderBean> = data
    }
}
