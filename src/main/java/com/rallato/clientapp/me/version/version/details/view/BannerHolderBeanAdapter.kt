/*
 * Supplies image URLs to the carousel. onCreateHolder makes one full-size image view per page, and
 * onBindView loads that page's URL into it with Glide, center-cropped.
 */
package com.rallato.clientapp.me.version.version.details.view

import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

internal class BannerHolderBeanAdapter(
    private val images: List<String> = mutableListOf(),
) : BannerAdapter<String, SimpleViewHolder>(images) {

    override fun onBindView(holder: SimpleViewHolder, data: String, position: Int, size: Int) {
        holder.itemView.apply {
            // The cast holds because onCreateHolder always builds an ImageView; a holder made any
            // other way would throw here.
            this as ImageView
            Glide.with(this)
                .load(data)
                .centerCrop()
                .into(this)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(
            AppCompatImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            },
        )
    }
}
