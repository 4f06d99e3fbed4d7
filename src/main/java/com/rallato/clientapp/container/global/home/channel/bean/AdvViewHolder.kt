/*
 * Shows an Adv as one rounded, clickable image in a list. update loads picImg through Glide and
 * shows a rounded blue drawable in place of the picture. A tap on the image sends the bound item's
 * href to QZDRouterSchemeParser.match2 and records the click with the Sensors auto-track helper.
 * The holder's current data is read when the tap happens, so a recycled holder opens the item it
 * shows at that moment.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.search.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class AdvViewHolder(parent: ViewGroup, private val imageView: ImageView) :
    BaseViewHolder<Adv>(parent, imageView) {
    /**
     * Built once per holder from the parent's resources, then reused on every bind as the
     * placeholder, error and fallback image.
     */
    private val background = parent.resources.run {
        solidRoundRect(
            Color.parseColor("#90BDF2"),
            getDimenSize(R.dimen.common_12)
        )
    }

    @SensorsDataInstrumented
    private fun openHref(holder: AdvViewHolder, v: View) {
        // A missing href or unbound data is passed on as an empty string rather than null.
        QZDRouterSchemeParser.match2(holder.mContext, holder.mData?.href ?: "", null)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The listener goes on the image itself, which is the item's whole view, and passes this
        // holder so openHref can read its current data.
        imageView.setOnClickListener { openHref(this, it) }
    }

    override fun update(data: Adv, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Adds OSS processing parameters that ask for quality 75 in WebP format. For example,
        // ".../a.png" becomes ".../a.png?x-oss-process=image/quality,q_75/format,webp".
        val url = data.picImg + "?x-oss-process=image/quality,q_75/format,webp"
        Glide.with(imageView)
            .load(url)
            .placeholder(background)
            .error(background)
            .fallback(background)
            .transforms(
                CenterCrop(),
                RoundedCorners(imageView.resources.getDimensionPixelSize(R.dimen.common_8))
            )
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(imageView)
    }

}
