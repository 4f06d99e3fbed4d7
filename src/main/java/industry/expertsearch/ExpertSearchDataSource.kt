package industry.expertsearch

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.container.global.home.channel.bean.ExpertTipBean
import com.rallato.clientapp.container.industry.mvp.IndustryExptSearchContact
import io.reactivex.Observable
import op.BaseDataSource

/**
 * Data source for the expert search screen; inherits the other search calls it must provide from
 * BaseDataSource.
 */
interface ExpertSearchDataSource : BaseDataSource {

    /**
     * Searches experts by key; a null pagingDataHelper sends no paging parameters.
     */
    fun searchExperts(curSearchKey: String,
                      pagingDataHelper: PagingDataHelper?,
                      isHotSearch: Boolean,
    ): Observable<IndustryExptSearchContact.WrapperExertBean>

    fun getExpertTips(): Observable<ExpertTipBean>

}
