/*
 * Builds and caches the holder metadata used by the filter views. Each entry pairs a data class
 * with a layout and a lambda that creates the holder for it. The HolderMetaDataExt entries also
 * carry group or area settings. Entries refer to one another only through the public getters, and
 * only inside lambdas. The overlying and checkbox holders take an inner item factory. The group
 * factories with a select-all item build it from an overlying factory. So a dependency is first
 * built when a holder or a select-all bean is actually created, not when the metadata that needs
 * it is.
 */
package filter.nav

import android.content.Context
import android.view.ViewGroup
import checkable.CheckViewItemData
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.checkview.CheckViewBaseHolder
import com.rallato.clientapp.common.widget.checkview.CheckViewCheckBoxHolder
import com.rallato.clientapp.common.widget.checkview.CheckViewOverlyingHolder
import com.rallato.clientapp.common.widget.filterview.FilterAreaHolder
import com.rallato.clientapp.common.widget.filterview.FilterAreaItemHolder
import com.rallato.clientapp.common.widget.filterview.FilterGroupHolder
import com.rallato.clientapp.common.widget.filterview.IAreaFilterViewItemBean
import com.rallato.clientapp.common.widget.filterview.IFilterViewGroupData
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewItemBean
import com.rallato.clientapp.common.widget.filterview.project.ProjectLevelFilterHolder
import com.rallato.clientapp.common.widget.filterview.project.ProjectLevelTypeBean
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.SimpleTextHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataExt
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object FilterHolderFactory {


/**
 * Each metadata is wrapped in Kotlin's lazy, whose default mode is synchronized. Its create
 * function runs once, on the first read through the matching getter, and later reads return that
 * same instance.
 */
private val areaItemFactory: Lazy<HolderMetaData<IAreaFilterViewItemBean, FilterAreaItemHolder>> =
    lazy { createAreaItemFactory() }

private val groupItemFactory: Lazy<HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder>> =
    lazy { createGroupItemFactory() }

private val checkBoxLeftFactory: Lazy<HolderMetaData<CheckViewItemData, CheckViewBaseHolder>> =
    lazy { createCheckBoxLeftFactory() }

private val checkBoxRightFactory: Lazy<HolderMetaData<CheckViewItemData, CheckViewBaseHolder>> =
    lazy { createCheckBoxRightFactory() }

private val groupFactory: Lazy<HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder>> =
    lazy { createGroupFactory() }

private val groupStartPaddingFactory: Lazy<HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder>> =
    lazy { createGroupStartPaddingFactory() }

private val groupPaddingFactory: Lazy<HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder>> =
    lazy { createGroupPaddingFactory() }

private val overlyingFactory: Lazy<HolderMetaData<CheckViewItemData, CheckViewBaseHolder>> =
    lazy { createOverlyingFactory() }

private val groupStartPadding2Factory: Lazy<HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder>> =
    lazy { createGroupStartPadding2Factory() }

private val overlyingNoMarkerFactory: Lazy<HolderMetaData<CheckViewItemData, CheckViewBaseHolder>> =
    lazy { createOverlyingNoMarkerFactory() }

private val simpleTextItemFactory: Lazy<HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder>> =
    lazy { createSimpleTextItemFactory() }


/**
 * 匹配度分组item的holder
 */
private val matchItemFactory: Lazy<HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder>> =
    lazy { createMatchItemFactory() }

/**
 * 使用匹配度item的叠加选择holder
 */
private val overlying156Factory: Lazy<HolderMetaData<CheckViewItemData, CheckViewBaseHolder>> =
    lazy { createOverlying156Factory() }

/**
 * 项目相关：项目等级筛选的holder
 */
private val projectLevelFactory: Lazy<HolderMetaData<ProjectLevelTypeBean, ProjectLevelFilterHolder>> =
    lazy { createProjectLevelFactory() }

/**
 *  地区筛选的holder
 */
private val trademarkAreaFactory: Lazy<HolderMetaDataExt<FilterAreaMetaDateExtData, IFilterViewGroupData, FilterAreaHolder>> =
    lazy { createTrademarkAreaFactory() }


/**
 * The inner item metadata is fetched with getMatchItemFactory only when a holder is constructed.
 * Building this metadata therefore does not also build the match item metadata.
 */
private fun createOverlying156Factory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> {
    return HolderMetaData(
        CheckViewItemData::class.java,
        R.layout.holder_checkview_overlying_mriginb26_156
    ) { parent, viewType ->
        CheckViewOverlyingHolder(getMatchItemFactory(), parent, viewType)
    }
}

/**
 * Unlike the check-view holders, ProjectLevelFilterHolder receives the parent's Context instead of
 * the parent view, and it gets no inner item metadata.
 */
private fun createProjectLevelFactory(): HolderMetaData<ProjectLevelTypeBean, ProjectLevelFilterHolder> {
    return HolderMetaData(
        ProjectLevelTypeBean::class.java,
        R.layout.holder_priject_level_checkbox_right
    ) { parent, viewType ->
        ProjectLevelFilterHolder(parent.context, viewType)
    }
}

/**
 * The extra data is created once here with the flag false. The lambda passes whatever metaData it
 * is given straight on to FilterAreaHolder.
 */
private fun createTrademarkAreaFactory(): HolderMetaDataExt<FilterAreaMetaDateExtData, IFilterViewGroupData, FilterAreaHolder> {
    return HolderMetaDataExt(
        IFilterViewGroupData::class.java,
        R.layout.holder_trademark_filterview_area,
        FilterAreaMetaDateExtData(false)
    ) { parent, viewType, metaData ->
        FilterAreaHolder(parent, viewType, metaData)
    }
}

/**
 * Same holder class and false flag as createGroupItemFactory. Only the layout differs, so match
 * items and plain group items bind the same BgTextData but look different.
 */
private fun createMatchItemFactory(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> {
    return HolderMetaData(
        CommonBgTextHolder.BgTextData::class.java,
        R.layout.holder_filterview_group_item_match
    ) { parent, viewType ->
        CommonBgTextHolder(parent, viewType, false)
    }
}

/**
 * This is the inner item metadata for the right-aligned checkbox holders created in
 * createCheckBoxRightFactory.
 */
private fun createSimpleTextItemFactory(): HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> {
    return HolderMetaData(
        SimpleTextHolder.TextData::class.java,
        R.layout.holder_filterview_group_item_simpletext
    ) { parent, viewType ->
        SimpleTextHolder(parent, viewType, false)
    }
}

/**
 * Identical to createOverlying156Factory, match item inner metadata included, except for the
 * no_marker layout.
 */
private fun createOverlyingNoMarkerFactory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> {
    return HolderMetaData(
        CheckViewItemData::class.java,
        R.layout.holder_checkview_overlying_mriginb26_156_no_marker
    ) { parent, viewType ->
        CheckViewOverlyingHolder(getMatchItemFactory(), parent, viewType)
    }
}

/**
 * The select-all supplier returns a new SimpleFilterViewItemBean each time it runs, labelled 选择全部
 * (select all) and bound to the shared overlying metadata. spanCount is 3 here, while the other
 * group factories pass 4 or 1 as their second argument.
 */
private fun createGroupStartPadding2Factory(): HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder> {
    return HolderMetaDataExt(
        IFilterViewGroupData::class.java, R.layout.holder_filterview_group_start_padding_2,
        FilterGroupMetaDataExtData(
            allCheckIFilterViewItemBeanCreate = supplier@{
                // getOverlyingFactory is read when the supplier runs, not when this metadata is
                // made. The overlying metadata may therefore be built at that moment if no one has
                // requested it yet.
                return@supplier SimpleFilterViewItemBean(
                    "选择全部",
                    getOverlyingFactory()
                )
            }, spanCount = 3
        )
    ) { parent, viewType, metaData ->
        FilterGroupHolder(parent, viewType, metaData)
    }
}

/**
 * This is the base overlying holder: its inner items use the group item metadata, whereas the 156
 * and no_marker variants use the match item metadata.
 */
private fun createOverlyingFactory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> {
    return HolderMetaData(
        CheckViewItemData::class.java,
        R.layout.holder_checkview_overlying_mriginb26
    ) { parent, viewType ->
        CheckViewOverlyingHolder(getGroupItemFactory(), parent, viewType)
    }
}

/**
 * There is no select-all supplier (null), and the second argument is 4, the same as in
 * createGroupStartPaddingFactory. The layout used is start_padding_1.
 */
private fun createGroupPaddingFactory(): HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder> {
    return HolderMetaDataExt(
        IFilterViewGroupData::class.java,
        R.layout.holder_filterview_group_start_padding_1,
        FilterGroupMetaDataExtData(null, 4)
    ) { parent, viewType, metaData ->
        FilterGroupHolder(parent, viewType, metaData)
    }
}

/**
 * This select-all bean uses the 156 overlying metadata and takes a third constructor argument. The
 * bean in createGroupStartPadding2Factory takes only two.
 */
private fun createGroupStartPaddingFactory(): HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder> {
    return HolderMetaDataExt(
        IFilterViewGroupData::class.java,
        R.layout.holder_filterview_group_start_padding,
        FilterGroupMetaDataExtData(
            allCheckIFilterViewItemBeanCreate = supplier@{
                return@supplier SimpleFilterViewItemBean(
                    "选择全部",
                    getOverlying156Factory(),
                    ""
                )
            }, 4
        )
    ) { parent, viewType, metaData ->
        FilterGroupHolder(parent, viewType, metaData)
    }
}

/**
 * Plain group layout with no select-all supplier and a second argument of 1.
 */
private fun createGroupFactory(): HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder> {
    return HolderMetaDataExt(
        IFilterViewGroupData::class.java,
        R.layout.holder_filterview_group,
        FilterGroupMetaDataExtData(null, 1)
    ) { parent, viewType, metaData ->
        FilterGroupHolder(parent, viewType, metaData)
    }
}

/**
 * The right-aligned checkbox holder lists its inner items with SimpleTextHolder metadata. The left
 * variant below uses the group item metadata instead.
 */
private fun createCheckBoxRightFactory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> = HolderMetaData(
    CheckViewItemData::class.java,
    R.layout.holder_checkview_checkbox_right
) { parent, viewType ->
    CheckViewCheckBoxHolder(getSimpleTextItemFactory(), parent, viewType)
}

/**
 * The left checkbox layout shares its inner group item metadata with createOverlyingFactory, so
 * both render items through the same CommonBgTextHolder metadata.
 */
private fun createCheckBoxLeftFactory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> = HolderMetaData(
    CheckViewItemData::class.java,
    R.layout.holder_checkview_checkbox_left_mriginb26
) { parent, viewType ->
    CheckViewCheckBoxHolder(getGroupItemFactory(), parent, viewType)
}

private fun createGroupItemFactory(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> {
    return HolderMetaData(CommonBgTextHolder.BgTextData::class.java, R.layout.holder_filterview_group_item)
    { parent, viewType -> CommonBgTextHolder(parent, viewType, false) }
}

/**
 * FilterAreaItemHolder takes only the parent and the viewType, with no extra flag or inner
 * metadata.
 */
private fun createAreaItemFactory(): HolderMetaData<IAreaFilterViewItemBean, FilterAreaItemHolder> {
    return HolderMetaData(IAreaFilterViewItemBean::class.java, R.layout.holder_filterview_area_item)
    { parent, viewType -> FilterAreaItemHolder(parent, viewType) }
}

/**
 * The getters are the only public members. None of them takes an argument, so every caller shares
 * one cached metadata instance per kind.
 */
fun getAreaItemFactory(): HolderMetaData<IAreaFilterViewItemBean, FilterAreaItemHolder> = areaItemFactory.value

fun getGroupItemFactory(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> = groupItemFactory.value

fun getCheckBoxLeftFactory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> = checkBoxLeftFactory.value

fun getCheckBoxRightFactory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> = checkBoxRightFactory.value

fun getGroupStartPaddingFactory(): HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder> = groupStartPaddingFactory.value

fun getGroupPaddingFactory(): HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder> = groupPaddingFactory.value

fun getGroupFactory(): HolderMetaDataExt<FilterGroupMetaDataExtData, IFilterViewGroupData, FilterGroupHolder> = groupFactory.value

fun getOverlyingNoMarkerFactory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> = overlyingNoMarkerFactory.value

/**
 * This is also read by the select-all supplier in createGroupStartPadding2Factory, so every
 * select-all bean made there shares this instance.
 */
fun getOverlyingFactory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> = overlyingFactory.value

fun getSimpleTextItemFactory(): HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> = simpleTextItemFactory.value

/**
 * Both the 156 and the no_marker overlying holders call this while being constructed, so their
 * inner items share one metadata.
 */
fun getMatchItemFactory(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> = matchItemFactory.value //匹配的item holder

/**
 * This is also reached from the select-all supplier in createGroupStartPaddingFactory each time
 * that supplier creates a bean.
 */
fun getOverlying156Factory(): HolderMetaData<CheckViewItemData, CheckViewBaseHolder> = overlying156Factory.value

fun getProjectLevelFactory(): HolderMetaData<ProjectLevelTypeBean, ProjectLevelFilterHolder> = projectLevelFactory.value //项目等级筛选的holder

/**
 * This is the only getter typed with FilterAreaMetaDateExtData. Its extra data keeps the false
 * flag set in createTrademarkAreaFactory.
 */
fun getTrademarkAreaFactory(): HolderMetaDataExt<FilterAreaMetaDateExtData, IFilterViewGroupData, FilterAreaHolder> = trademarkAreaFactory.value
}
