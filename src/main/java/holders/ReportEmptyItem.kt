package holders

import com.rallato.clientapp.common.widget.simple.SimpleEmptyHolder
import com.rallato.clientapp.common.widget.simple.getEmptyMeta
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * The row the report tab (GlobalHomeSubSearchFragment, channel type 12) shows when a search finds
 * no reports: the shared empty row with the search's empty icon and hint. A new one is made each
 * time, so the fragment matches it by class.
 */
class ReportEmptyItem : SimpleEmptyHolder.EmptyTip, HolderMetaDataProvider {

    override val emptyIconId: Int get() = R.mipmap.commonui_empty_search

    override val emptyTipStr: Int get() = R.string.empty_view_hint_search

    override val holderMetaData: HolderMetaData<*, *> get() = getEmptyMeta()
}
