/*
 * A public HolderMetaData subclass fixed to GlobalSearchReportItemBean and
 * GlobalSearchReportItemHolder; it passes bean class, layout id (0 when omitted) and creator
 * straight to the superclass.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchReportItemHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class GlobalSearchReportDelegate(
    holderBeanClazz: Class<GlobalSearchReportItemBean>,
    layoutId: Int = 0,
    creator: (parent: ViewGroup, viewType: Int) -> GlobalSearchReportItemHolder
) : HolderMetaData<GlobalSearchReportItemBean, GlobalSearchReportItemHolder>(
    holderBeanClazz,
    layoutId,
    creator
)
