/*
 * Wraps a CharSequence as SimpleTextHolder text data. Each instance gets its holder metadata from
 * getEmptyHolderMeta when it is constructed, typed to SimpleTextHolder.
 */
package ui.holder

import com.rallato.clientapp.common.widget.simple.getEmptyHolderMeta
import com.rallato.clientapp.common.widget.simple.SimpleTextHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class SimpleTextItem(
    override val stName: CharSequence
):SimpleTextHolder.TextData, HolderMetaDataProvider{
    override val holderMetaData: HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> =
        getEmptyHolderMeta()
}
