/*
 * Supplies one lazily built HolderMetaData that ties HitReport models to ReportHitViewHolder. Its
 * factory lambda builds a ReportHitTextView that fills the parent's width and wraps its height,
 * then wraps it in the holder.
 */
package com.rallato.clientapp.container.global.home.channel.report

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object ReportHitHolderFactory {

    /**
     * HolderMetaData单例
     */
    val metaData: HolderMetaData<HitReport, ReportHitViewHolder> by lazy { createMetaData() }

    /**
     * 创建HolderMetaData
     */
    private fun createMetaData(): HolderMetaData<HitReport, ReportHitViewHolder> {
        return HolderMetaData(
            HitReport::class.java,
            0,
            { parent, _ -> createViewHolder(parent) }
        )
    }

    /**
     * 创建ViewHolder
     */
    private fun createViewHolder(parent: ViewGroup): ReportHitViewHolder {
        val view = ReportHitTextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return ReportHitViewHolder(parent, view)
    }
}
