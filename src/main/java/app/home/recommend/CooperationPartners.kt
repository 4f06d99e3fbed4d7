/*
 * A list item whose holder metadata getter returns the one lazily created instance from
 * cooperationPartnersMetaData.
 */
package app.home.recommend

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class CooperationPartners(val img: String = "") : HolderMetaDataProvider {
  override val holderMetaData: HolderMetaData<*, *> get() = cooperationPartnersMetaData()
}
