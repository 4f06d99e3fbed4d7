/*
 * Placeholder item whose holder metadata defaults to the shared instance from
 * getLoadingHolderFactory.
 */
package widget.loading

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class NewSimpleLoadingBean(override val holderMetaData: HolderMetaData<*, *> = getLoadingHolderFactory()) : HolderMetaDataProvider
