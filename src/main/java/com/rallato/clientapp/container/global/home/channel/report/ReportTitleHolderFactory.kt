/*
 * Supplies one lazily built HolderMetaData that ties ReportTitleModel to ReportTitleViewHolder.
 * Its factory lambda builds a full-width, wrap-height FilterTitleView for each holder.
 */
package com.rallato.clientapp.container.global.home.channel.report

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object ReportTitleHolderFactory {

    /**
     * HolderMetaData单例
     */
    val metaData: HolderMetaData<ReportTitleModel, ReportTitleViewHolder> by lazy { createMetaData() }

    /**
     * 创建HolderMetaData
     */
    private fun createMetaData(): HolderMetaData<ReportTitleModel, ReportTitleViewHolder> {
        return HolderMetaData(
            ReportTitleModel::class.java,
            0,
            { parent, _ -> createViewHolder(parent) }
        )
    }

    /**
     * 创建ViewHolder
     */
    private fun createViewHolder(parent: ViewGroup): ReportTitleViewHolder {
        val view = FilterTitleView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return ReportTitleViewHolder(parent, view)
    }
}
