/*
 * Lazily builds public holder metadata pairing DefaultHolderMetaData as the bean class with
 * EnterprisePlaceHolder and the holder_query_enterprise_place layout.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.EnterprisePlaceHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val delegate by lazy {
    HolderMetaData(
        DefaultHolderMetaData::class.java,
        R.layout.holder_query_enterprise_place,
        { parent: ViewGroup, viewType: Int ->
            EnterprisePlaceHolder(parent, viewType)
        }
    )
}
