package industry.expertsearch

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.container.global.home.channel.bean.ExpertTipBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import v4.BaseView

/**
 * Presenter contract for expert search, declared on top of BaseView.
 */
interface ExpertSearchPresenter : BaseView {

    /**
     * @param isHotSearch 是否为热词刷新
     * @param expertTipBean 上一次数据
     */
    fun loadExperts(
        curSearchKey: String,
        pagingDataHelper: PagingDataHelper?,
        stateViewHolder: StateViewHolder?, isHotSearch: Boolean, expertTipBean: ExpertTipBean?
    )


    /** The holder the search-key items (hot keys, history) are shown with. */
    fun getHolderMeta(): HolderMetaData<*, *>

    /** Records [searchKey] as searched: kept in the search history the page shows. */
    fun search(searchKey: String)
}
