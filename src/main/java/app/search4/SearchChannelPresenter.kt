package app.search4

import android.content.Context
import com.rallato.clientapp.container.global.home.bean.SearchChannel
import v4.BaseView

/**
 * Presenter contract for the search channel tabs.
 */
interface SearchChannelPresenter : BaseView {
    fun loadChannels(context: Context)
    /**
     * Returns the locally built channel list.
     */
    fun getChannels(): List<SearchChannel>
}
