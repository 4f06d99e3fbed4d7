/*
 * View side of the bid screen: receives its presenter, items or error text.
 */
package app.gallevan

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

public interface BidView {
    fun setPresenter(presenter: BidPresenter)

    fun showError(msg: String)

    fun showBids(data: List<HolderMetaDataProvider>)
}
