/*
 * Binds an AssociativeAppCard to a card row. initView finds the text, icon and label views and
 * gives the icon and the label rounded backgrounds. update shows the card text and loads the icon
 * through Glide. A click anywhere on the row routes to the card's link. cornerRadius is read once
 * at construction and used twice: for the icon's border and, through the lazily built
 * RequestOptions, for the image's rounded corners, so both curves match.
 */
package com.rallato.clientapp.container.global.home.bean

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.search.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

@StabilityInferred(parameters = 0)
class AppCardViewHolder(parent: ViewGroup,layoutId: Int) : BaseViewHolder<AssociativeAppCard>(parent, layoutId) {

    private lateinit var tvContent: TextView

    private lateinit var ivIcon: ImageView

    private lateinit var tvLabelName: TextView

    private val cornerRadius = mContext.resources.getDimenPixelOffset(R.dimen.common_12)

    /**
     * Built on first access and then reused for every rebind of this holder.
     */
    private val requestOptions by lazy { createRequestOptions() }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener { view ->
            onCardClick(view)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvContent = rootView.findViewById(R.id.tv_content)
        ivIcon = rootView.findViewById(R.id.icon)
        // The border is common_1 thick and uses the same cornerRadius as the Glide transform, so
        // the image's corners sit inside the outline.
        ivIcon.background = strokeRoundRect(
            Color.parseColor("#ECEFF6"), rootView.resources.getDimensionPixelOffset(R.dimen.common_1), cornerRadius.toFloat()
        )

        tvLabelName = rootView.findViewById(R.id.tv_label_name)
        tvLabelName.background = solidRoundRect(
            Color.parseColor("#1A8594B0"), tvLabelName.context.resources.getDimension(R.dimen.common_6)
        )
    }

    override fun update(data: AssociativeAppCard, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // showText is used when it is non-null; otherwise cardName is shown.
        tvContent.text = data.showText ?: data.cardName
        // 使用预配置的 RequestOptions
        Glide.with(ivIcon)
            .load(data.cardIcon)
            .apply(requestOptions)
            .into(ivIcon)
    }

    @SensorsDataInstrumented
    private fun onCardClick(view: View) {
        // mData is the card bound at click time. If no card is bound, a null link is passed
        // through as is.
        QZDRouterSchemeParser.match2(view.context, mData?.cardLinkUrl, null)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {
        /**
         * Declared as an extension on the holder so it can read cornerRadius. Placeholder, error
         * and fallback all use the same default icon, so a loading, failed or null URL looks the
         * same.
         */
        private fun AppCardViewHolder.createRequestOptions(): RequestOptions {
            val defaultRes = R.drawable.icon_search_app

            return RequestOptions()
                .placeholder(defaultRes)
                .error(defaultRes)
                .fallback(defaultRes)
                .transform(CenterCrop(), RoundedCorners(cornerRadius))
        }
    }
}
