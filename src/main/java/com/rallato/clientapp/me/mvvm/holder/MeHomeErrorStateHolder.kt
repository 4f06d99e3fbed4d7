/*
 * Shows a full-height error placeholder in the MeHome list. A click posts the holder's item view
 * type with a null payload on the MeHomeItemClick bus. The height is recomputed whenever
 * TopInsetHolder reports a top inset, and bind leaves the view as it is.
 */
package com.rallato.clientapp.me.mvvm.holder

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import app.util4.ClickGuard
import app.util.DensityUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.TopInsetHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.HolderHomeMeErrorStateBinding
import mehome.MeHomeSkeletonBean

class MeHomeErrorStateHolder(
    binding: HolderHomeMeErrorStateBinding
) : MeHomeHolder<HolderHomeMeErrorStateBinding, MeHomeSkeletonBean>(binding) {
    init {
        TopInsetHolder.observeTopInset(binding.root) { insetTop ->
            adjustHeight(insetTop)
        }

        binding.root.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            LiveEventBus.get<Any>("MeHomeItemClick").post(itemViewType to null)
        }
    }

    /**
     * 高度 = 屏幕高度 - 固定尺寸 - 顶部内边距
     */
    private fun adjustHeight(insetTop: Int) =
        binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Example: on a 2000px screen, if the three dimensions resolve to 300, 300 and 250px
            // and the inset is 80px, the height is 1070px.
            height =
                DensityUtils.screenHeight(context) -
                        resources.getDimensionPixelOffset(
                            R.dimen.common_120
                        ) -
                        resources.getDimensionPixelOffset(
                            R.dimen.common_130
                        ) -
                        resources.getDimensionPixelOffset(
                            R.dimen.common_100
                        ) -
                        insetTop
        }

    override fun bind(data: MeHomeSkeletonBean) {

    }
}
