/*
 * Contract for the search channel presenter: it loads channels, supplies the default list and the
 * chip holder meta, and receives stop and destroy calls.
 */
package app.search4

import android.content.Context
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.rallato.clientapp.container.global.home.bean.SearchChannel
import v4.BaseView

interface SearchChannelPresenter : BaseView {
    fun loadChannels(context: Context)
    fun getChannels(): List<SearchChannel>
    /** The holder of the channel chips. */
    fun getHolderMetaData(): HolderMetaData<*, *>?
    fun onDestroy()
    fun onStop()
}
