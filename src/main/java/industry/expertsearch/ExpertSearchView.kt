/*
 * Adds the one callback the expert search needs: a page of expert results plus a tip, which may be
 * null.
 */
package industry.expertsearch

import com.rallato.clientapp.container.global.home.channel.bean.ExpertTipBean
import com.rallato.clientapp.container.industry.mvp.IndustryExptSearchContact
import v4.BaseSearchView

interface ExpertSearchView : BaseSearchView<ExpertSearchPresenter> {

    fun showExperts(
        wrapperExertBean: IndustryExptSearchContact.WrapperExertBean,
        expertTipBean: ExpertTipBean?
    )

}
