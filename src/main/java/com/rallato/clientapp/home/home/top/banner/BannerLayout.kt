package com.rallato.clientapp.home.home.top.banner

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.openAppCard
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 * The banner section of the home top: the first card's background picture under a carousel of
 * the cards; tapping a card opens it.
 */
class BannerLayout(context: Context, private val qzdContext: ViewHolderHelper) : FrameLayout(context) {

    val iv = AppCompatImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(this)
    }

    val bannerView = Banner<AppBean, CardAdapter>(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setAdapter(CardAdapter())
        this@BannerLayout.addView(this)
    }

    class CardAdapter : BannerAdapter<AppBean, SimpleViewHolder>(mutableListOf()) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
            val padding = parent.resources.getDimensionPixelOffset(R.dimen.common_24)
            val layout = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                addView(AppCompatImageView(parent.context).apply {
                    id = R.id.iv_banner_icon
                    val size = parent.resources.getDimensionPixelOffset(R.dimen.common_80)
                    layoutParams = LinearLayout.LayoutParams(size, size)
                })
                addView(AppCompatTextView(parent.context).apply {
                    id = R.id.tv_banner_title
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.resources.getDimension(R.dimen.common_32))
                    paint.isFakeBoldText = true
                })
                addView(AppCompatTextView(parent.context).apply {
                    id = R.id.tv_banner_subtitle
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.resources.getDimension(R.dimen.common_24))
                })
            }
            return SimpleViewHolder(layout)
        }

        override fun onBindView(holder: SimpleViewHolder, data: AppBean, position: Int, size: Int) {
            val view = holder.itemView
            view.findViewById<ImageView>(R.id.iv_banner_icon)?.let {
                Glide.with(it).load(data.cardIcon).into(it)
            }
            view.findViewById<TextView>(R.id.tv_banner_title)?.text = data.cardName
            view.findViewById<TextView>(R.id.tv_banner_subtitle)?.text = data.copywrite1
            view.setOnClickListener { data.openAppCard(it.context, "空间介绍") }
        }
    }
}
