/*
 * Holds lazily built holder descriptors, each binding one data class to a holder constructor and a
 * layout resource. Kotlin's lazy creates each descriptor on first read and returns that same
 * instance to every later caller, so screens share it. Several patent entries use the same data
 * class and holder and differ only in layout, so picking a factory picks the row layout. The four
 * filter group entries use the extended descriptor, whose creator also receives the descriptor
 * itself as metaData.
 */
package com.rallato.clientapp.rallato

import com.rallato.clientapp.common.widget.filterview.IAreaFilterViewItemBean
import com.rallato.clientapp.common.widget.filterview.IFilterViewGroupData
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.rallato.clientapp.rallato.bean.IBusinessItemData
import com.rallato.clientapp.rallato.common.holder.CommonNameTypeViewHolder
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightInQueryBean
import com.rallato.clientapp.rallato.copyright.search.holder.SoftViewHolder
import com.rallato.clientapp.rallato.manager.holder.PatentMonitorItemHolder
import com.rallato.clientapp.rallato.patent.search.PatentRecommendHolder
import com.rallato.clientapp.rallato.patent.search.bean.FilterApplicationViewHolder
import com.rallato.clientapp.rallato.trademark.search.holder.TrademarkFilterTypeItemHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataExt
import filter.nav.FilterGroupMetaDataExtData

object SearchHolderFactories {

/**
 * Passes layoutId 0 and drops the viewType argument, so only the parent reaches
 * CommonNameTypeViewHolder.
 */
val businessItemFactory: HolderMetaData<IBusinessItemData, CommonNameTypeViewHolder> by lazy {
    HolderMetaData(
        IBusinessItemData::class.java, layoutId = 0, creator = { parent, viewType ->
            CommonNameTypeViewHolder(parent)
        }
    )
}

/**
 * Like businessItemFactory, this passes layoutId 0 and a one-argument constructor, while the two
 * sub type factories below give the same holder class viewType and a named layout.
 */
val trademarkAreaFactory: HolderMetaData<IAreaFilterViewItemBean, TrademarkFilterTypeItemHolder> by lazy {
    HolderMetaData(
            IAreaFilterViewItemBean::class.java,
            layoutId = 0,
            creator = { parent, viewType ->
                TrademarkFilterTypeItemHolder(parent)
            }
    )
}

/**
 * Uses the same data class and holder as trademarkAreaFactory, but forwards viewType and names the
 * sub type item layout.
 */
val trademarkSubTypeFactory: HolderMetaData<IAreaFilterViewItemBean, TrademarkFilterTypeItemHolder> by lazy {
    HolderMetaData(
        IAreaFilterViewItemBean::class.java,
        creator = { parent, viewType ->
            TrademarkFilterTypeItemHolder(parent, viewType)
        },
        layoutId = R.layout.holder_trademark_filterview_sub_type_item
    )
}

/**
 * Differs from trademarkSubTypeFactory only in its layout resource.
 */
val trademarkSubAllTypeFactory: HolderMetaData<IAreaFilterViewItemBean, TrademarkFilterTypeItemHolder> by lazy {
    HolderMetaData(
        IAreaFilterViewItemBean::class.java,
        creator = { parent, viewType ->
            TrademarkFilterTypeItemHolder(parent, viewType)
        },
        layoutId = R.layout.holder_trademark_filterview_sub_all_type_item
    )
}

/**
 * This is the first of seven descriptors for PatentMonitorData. Each forwards viewType to
 * PatentMonitorItemHolder and differs only in layout, except patentMonitorSearchListFactory.
 */
val patentMonitorFactory: HolderMetaData<PatentMonitorItemHolder.PatentMonitorData, PatentMonitorItemHolder> by lazy {
    HolderMetaData(
            PatentMonitorItemHolder.PatentMonitorData::class.java,
            creator = { parent, viewType ->
                PatentMonitorItemHolder(parent, viewType)
            },
            layoutId = R.layout.holder_patent_monitor_item_layout
    )
}

val patentManagerFactory: HolderMetaData<PatentMonitorItemHolder.PatentMonitorData, PatentMonitorItemHolder> by lazy {
    HolderMetaData(
            PatentMonitorItemHolder.PatentMonitorData::class.java,
            creator = { parent, viewType ->
                PatentMonitorItemHolder(parent, viewType)
            },
            layoutId = R.layout.holder_patent_manager_item_layout
    )
}

val patentManagerNoLogoFactory: HolderMetaData<PatentMonitorItemHolder.PatentMonitorData, PatentMonitorItemHolder> by lazy {
    HolderMetaData(
            PatentMonitorItemHolder.PatentMonitorData::class.java,
            creator = { parent, viewType ->
                PatentMonitorItemHolder(parent, viewType)
            },
            layoutId = R.layout.holder_patent_manager_item_no_logo_layout
    )
}

val patentMonitorSearchFactory: HolderMetaData<PatentMonitorItemHolder.PatentMonitorData, PatentMonitorItemHolder> by lazy {
    HolderMetaData(
            PatentMonitorItemHolder.PatentMonitorData::class.java,
            creator = { parent, viewType ->
                PatentMonitorItemHolder(parent, viewType)
            },
            layoutId = R.layout.holder_patent_monitor_search_item_layout
    )
}

/**
 * The creator ignores viewType and passes this factory's list layout id directly, so the holder
 * gets that layout whatever view type the adapter reports.
 */
val patentMonitorSearchListFactory: HolderMetaData<PatentMonitorItemHolder.PatentMonitorData, PatentMonitorItemHolder> by lazy {
    HolderMetaData(
            PatentMonitorItemHolder.PatentMonitorData::class.java,
            creator = { parent, viewType ->
                PatentMonitorItemHolder(parent, R.layout.holder_patent_monitor_search_item_layout_list)
            },
            layoutId = R.layout.holder_patent_monitor_search_item_layout_list
    )
}

val patentSearchHomeFactory: HolderMetaData<PatentMonitorItemHolder.PatentMonitorData, PatentMonitorItemHolder> by lazy {
    HolderMetaData(
        PatentMonitorItemHolder.PatentMonitorData::class.java,
        creator = { parent, viewType ->
            PatentMonitorItemHolder(parent, viewType)
        },
        layoutId = R.layout.holder_patent_search_home_item_layout
    )
}

val riskPatentMonitorFactory: HolderMetaData<PatentMonitorItemHolder.PatentMonitorData, PatentMonitorItemHolder> by lazy {
    HolderMetaData(
            PatentMonitorItemHolder.PatentMonitorData::class.java,
            creator = { parent, viewType ->
                PatentMonitorItemHolder(parent, viewType)
            },
            layoutId = R.layout.holder_risk_patent_monitor_item_layout
    )
}

/**
 * Uses its own data and holder types, apart from the monitor group, with the recommend layout.
 */
val patentRecommendFactory: HolderMetaData<PatentRecommendHolder.PatentRecommendData, PatentRecommendHolder> by lazy {
    HolderMetaData(
            PatentRecommendHolder.PatentRecommendData::class.java,
            creator = { parent, viewType ->
                PatentRecommendHolder(parent, viewType)
            },
            layoutId = R.layout.holder_patent_recommend_layout
    )
}

/**
 * Binds the key-value data class to CommonKVHolder with the patent item key-value layout,
 * forwarding viewType.
 */
val commonKVFactory : HolderMetaData<CommonKVHolder.CommonKVData, CommonKVHolder> by lazy {
    HolderMetaData(
            CommonKVHolder.CommonKVData::class.java,
            creator = {parent, viewType ->
                CommonKVHolder(parent, viewType)
            },
            layoutId = R.layout.holder_patent_item_kv_hor
    )
}

/**
 * No layoutId is passed, so the descriptor's default applies, and SoftViewHolder is built from the
 * parent alone.
 */
val copyrightFactory: HolderMetaData<CopyrightInQueryBean, SoftViewHolder> by lazy {
    HolderMetaData(
        CopyrightInQueryBean::class.java, creator = { parent, viewType ->
            SoftViewHolder(parent)
        }
    )
}

/**
 * Each group factory creates its own FilterGroupMetaDataExtData(null) as extData, so the four do
 * not share that object. The creator hands the descriptor on to the holder as metaData.
 */
val applicantGroupFactory : HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterApplicationViewHolder> by lazy{
    HolderMetaDataExt(
        holderBeanClazz = IFilterViewGroupData::class.java,
        extData = FilterGroupMetaDataExtData(null),
        creator = { parent, viewType, metaData ->
            FilterApplicationViewHolder(parent, viewType, metaData)
        },
        layoutId = R.layout.holder_group_paten_applican
    )
}

/**
 * Matches applicantGroupFactory, layout included, except that the holder also gets the key
 * "patent_type"; the applicant factory passes no key.
 */
val patentTypeGroupFactory : HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterApplicationViewHolder> by lazy {
    HolderMetaDataExt(
        holderBeanClazz = IFilterViewGroupData::class.java,
        extData = FilterGroupMetaDataExtData(null),
        creator = { parent, viewType, metaData ->
            FilterApplicationViewHolder(parent, viewType, metaData, "patent_type")
        },
        layoutId = R.layout.holder_group_paten_applican
    )
}

/**
 * Differs only by the key "patent_date" given to the holder.
 */
val patentDateGroupFactory : HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterApplicationViewHolder> by lazy {
    HolderMetaDataExt(
        holderBeanClazz = IFilterViewGroupData::class.java,
        extData = FilterGroupMetaDataExtData(null),
        creator = { parent, viewType, metaData ->
            FilterApplicationViewHolder(parent, viewType, metaData, "patent_date")
        },
        layoutId = R.layout.holder_group_paten_applican
    )
}

/**
 * Differs only by the key "patent_status" given to the holder.
 */
val patentStatusGroupFactory : HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterApplicationViewHolder> by lazy {
    HolderMetaDataExt(
        holderBeanClazz = IFilterViewGroupData::class.java,
        extData = FilterGroupMetaDataExtData(null),
        creator = { parent, viewType, metaData ->
            FilterApplicationViewHolder(parent, viewType, metaData, "patent_status")
        },
        layoutId = R.layout.holder_group_paten_applican
    )
}
}
