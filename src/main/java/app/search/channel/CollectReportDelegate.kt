/*
 * A module-internal HolderMetaData subclass fixed to GlobalSearchReportItemBean and
 * CollectReportItemHolder; it passes bean class, layout id (0 when omitted) and creator straight
 * to the superclass.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.container.global.home.channel.holder.CollectReportItemHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

internal class CollectReportDelegate(
    holderBeanClazz: Class<GlobalSearchReportItemBean>,
    layoutId: Int = 0,
    creator: (parent: ViewGroup, viewType: Int) -> CollectReportItemHolder
) : HolderMetaData<GlobalSearchReportItemBean, CollectReportItemHolder>(
    holderBeanClazz,
    layoutId,
    creator
)
