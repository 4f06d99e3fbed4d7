/*
 * Item rendered with headPortraitMeta; its text stays empty unless changed inside this class.
 */
package ui.holder

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import me.holder.headPortraitMeta

class PlaceholderItem : HolderMetaDataProvider {
    override val holderMetaData: HolderMetaData<*, *> = headPortraitMeta
    var text: String = ""
        private set
}
