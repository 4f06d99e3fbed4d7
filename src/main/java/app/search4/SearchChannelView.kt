/*
 * Screen side of the channel search: receives a parsed channel wrapper to display, or a load
 * failure.
 */
package app.search4

import com.rallato.clientapp.container.global.home.bean.SearchChannel
import v4.BaseSearchView

interface SearchChannelView : BaseSearchView<SearchChannelPresenter> {
    fun showChannels(searchChannelTitle: SearchChannel.WraperSearchChannel)
    fun showLoadError()
}
