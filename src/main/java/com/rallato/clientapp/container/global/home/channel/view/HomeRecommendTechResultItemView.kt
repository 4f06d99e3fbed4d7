/*
 * Reuses the parent item's layout and binding. It only restyles tvSubsidy as a padded chip with
 * 8dp rounded corners on a light orange fill, places it at a fixed spot after the parent's layout,
 * and limits the title to one line.
 */
package com.rallato.clientapp.container.global.home.channel.view

import android.content.Context
import android.graphics.Color
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTechResult

class HomeRecommendTechResultItemView(context: Context) :
    GlobalSearchTechResultItemView(context) {

    private var subsidyTopMargin = 28.dpToPx()

    /**
     * Runs after super.onLayout, so this placement of tvSubsidy overrides wherever the parent put
     * it.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        tvSubsidy.layoutWithDirection(
            x = 24.dpToPx(),
            y = subsidyTopMargin,
            isRightToLeft = true
        )
    }

    /**
     * The style is applied after super.bindData on every bind, so it overrides anything the parent
     * sets on tvSubsidy or tvTitle.
     */
    override fun bindData(data: GlobalSearchTechResult, isFromMyCollect: Boolean) {
        super.bindData(data, isFromMyCollect)
        tvSubsidy.background = solidCornersRect(Color.parseColor("#FFEFE1"), 8.dpToPxFloat(), 8.dpToPxFloat(), 8.dpToPxFloat(), 8.dpToPxFloat())
        tvSubsidy.setPadding(16.dpToPx(), 8.dpToPx(), 16.dpToPx(), 8.dpToPx())
        tvTitle.maxLines = 1
    }
}
