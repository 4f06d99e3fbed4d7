/*
 * Link item rendered with developerUrlMeta by default; after construction only isSelected can
 * change, and each instance may supply other metadata.
 */
package ui.holder

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import me.holder.developerUrlMeta

class SelectableLinkItem(
    override val holderMetaData: HolderMetaData<*, *> = developerUrlMeta,
    val url: String = "",
    var isSelected: Boolean = false,
    val type: String = ""
) : HolderMetaDataProvider
