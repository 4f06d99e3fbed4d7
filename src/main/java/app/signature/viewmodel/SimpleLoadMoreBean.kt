/*
 * Item for the load-more row; it defaults to the shared loadMoreHolder, so default instances
 * compare equal.
 */
package app.signature.viewmodel

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class SimpleLoadMoreBean(override val holderMetaData: HolderMetaData<*, *> = loadMoreHolder) : HolderMetaDataProvider
