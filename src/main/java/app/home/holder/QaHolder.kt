/*
 * Binds ResourceManagerVO items to the holder_qa layout through QAViewHolder; the view-type
 * argument is ignored.
 */
package app.home.holder

import android.view.ViewGroup
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.home.home.channel2.holder.QAViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

// Created once on first use and shared afterwards.
private val qaHolderMetaData by lazy {
    HolderMetaData(
        ResourceManagerVO::class.java,
        R.layout.holder_qa
    ) { parent: ViewGroup, _: Int -> QAViewHolder(parent) }
}

/**
 * Exposes the shared metadata with its item and holder types fixed.
 */
fun qaHolder(): HolderMetaData<ResourceManagerVO, QAViewHolder> = qaHolderMetaData
