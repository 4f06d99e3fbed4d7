package com.rallato.clientapp.rallato.patent.search.bean

import android.view.ViewGroup
import com.rallato.clientapp.common.widget.filterview.FilterGroupHolder
import filter.nav.FilterGroupMetaDataExtData

/**
 * The group holder of the patent filters (applicant, type, date, status); [filterKey] names the
 * filter group it shows.
 */
class FilterApplicationViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    filterGroupMetaDataExtData: FilterGroupMetaDataExtData,
    val filterKey: String = ""
) : FilterGroupHolder(parent, layoutId, filterGroupMetaDataExtData)
