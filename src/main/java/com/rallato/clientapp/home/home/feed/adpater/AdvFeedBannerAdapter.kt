/*
 * Feeds Adv items to a banner. Each page is a full-size AppCompatImageView wrapped in
 * AdvFeedBannerHolder, and binding hands the Adv to the holder's loadPicture.
 */
package com.rallato.clientapp.home.home.feed.adpater

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.widget.AppCompatImageView
import com.rallato.clientapp.home.home.feed.bean.Adv
import com.rallato.clientapp.home.home.feed.holder.AdvFeedBannerHolder
import com.youth.banner.adapter.BannerAdapter

class AdvFeedBannerAdapter(private val advList: MutableList<Adv> = mutableListOf()) : BannerAdapter<Adv, AdvFeedBannerHolder>(advList) {
    override fun onBindView(holder: AdvFeedBannerHolder, data: Adv, position: Int, size: Int) = holder.loadPicture(data)

    /**
     * MATCH_PARENT in both directions so the image fills the whole banner page.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): AdvFeedBannerHolder = AdvFeedBannerHolder(AppCompatImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    })
}
