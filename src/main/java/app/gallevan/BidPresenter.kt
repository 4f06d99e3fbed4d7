/*
 * Contract for a presenter that loads bid items and detaches.
 */
package app.gallevan

import com.rallato.clientapp.common.common.PagingDataHelper

public interface BidPresenter {
    fun loadBids(pagingDataHelper: PagingDataHelper)

    fun detach()
}
