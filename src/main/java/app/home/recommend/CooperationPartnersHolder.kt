/*
 * Builds the holder metadata that maps CooperationPartners items to CooperationPartnersViewHolder,
 * and builds it once, lazily. Its factory creates a full-width image view with a fixed background
 * colour and a height taken from a dimension resource, then wraps that view in the holder.
 */
package app.home.recommend

import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.recommend.interest.CooperationPartnersViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Kotlin's lazy is synchronized by default, so concurrent first calls still create a single
 * metadata object.
 */
private val metaData = lazy { createMetaData() }

private fun createMetaData() =
    HolderMetaData<CooperationPartners, CooperationPartnersViewHolder>(CooperationPartners::class.java, 0) { parent, _ ->
      val context = parent.context
      AppCompatImageView(context)
          .apply {
            setBackgroundColor(Color.parseColor("#EEF1F9"))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                this.context.resources.getDimenPixelOffset(R.dimen.common_300)
            )
          }
          .let {
            CooperationPartnersViewHolder(parent, it)
          }
    }

fun cooperationPartnersMetaData(): HolderMetaData<CooperationPartners, CooperationPartnersViewHolder> =
    metaData.value
