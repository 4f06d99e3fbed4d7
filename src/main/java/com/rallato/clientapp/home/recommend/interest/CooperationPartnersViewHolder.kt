/*
 * Shows one CooperationPartners entry as an image: after the base update runs, Glide loads the
 * entry's img into the holder's AppCompatImageView.
 */
package com.rallato.clientapp.home.recommend.interest

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.home.recommend.CooperationPartners

class CooperationPartnersViewHolder(private val parent: ViewGroup, private val imageView: AppCompatImageView) :
    BaseViewHolder<CooperationPartners>(parent, imageView) {
    override fun update(cooperationPartners: CooperationPartners, payloads: MutableList<Any>) {
        super.update(cooperationPartners, payloads)
        // Glide ties the request to this view, so a new load on a reused view replaces its earlier
        // one.
        Glide.with(imageView).load(cooperationPartners.img).into(imageView)
    }
}
