/*
 * Hosts one RegionContentLayout beneath the titled bottom-dialog frame and sets the title to a
 * fixed prompt when constructed. During measuring, the child is sized exactly to contentRect as it
 * stands after the parent's updateContentRect has run. During layout, the child is placed at that
 * rect's top after the parent has laid out its own parts.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import android.content.Context
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.view.DialogBottomLayout

/**
 * 带标题的地区选择底部弹窗布局
 */
class RegionBottomLayout(context: Context) : DialogBottomLayout(context) {
    /**
     * 地区信息布局内容
     */
    val regionContentLayout: RegionContentLayout = RegionContentLayout(context)

    init {
        addView(regionContentLayout)
        title = "请选择地区"
    }

    override fun layoutContent(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.layoutContent(changed, left, top, right, bottom)
        regionContentLayout.layoutWithDirection(0, contentRect.top)
    }

    override fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.updateContentRect(widthMeasureSpec, heightMeasureSpec)
        // Runs after super so that contentRect reflects the parent's update; the exact specs make
        // the child fill the whole content area.
        measureChild(regionContentLayout,
                contentRect.width().makeExactSpec(),
                contentRect.height().makeExactSpec())
    }
}
