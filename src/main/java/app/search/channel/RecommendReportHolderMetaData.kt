/*
 * Declares a HolderMetaData subtype fixed to GlobalSearchReportItemBean and
 * RecommendReportItemHolder that forwards the bean class, layout id and creator unchanged to the
 * base constructor; layoutId is 0 when omitted.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.container.global.home.channel.holder.RecommendReportItemHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class RecommendReportHolderMetaData(
    holderBeanClazz: Class<GlobalSearchReportItemBean>,
    layoutId: Int = 0,
    creator: (ViewGroup, Int) -> RecommendReportItemHolder
) : HolderMetaData<GlobalSearchReportItemBean, RecommendReportItemHolder>(
    holderBeanClazz,
    layoutId,
    creator
)
