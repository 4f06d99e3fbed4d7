/*
 * Builds the refresh header and a styled load-more footer. The JvmName lets Java callers reach
 * these functions as static methods of RefreshViewFactory.
 */
@file:JvmName("RefreshViewFactory")

package com.rallato.clientapp.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.refresh.CommonClassicsHeader
import com.scwang.smart.refresh.footer.ClassicsFooter
import loading.LoadingDrawable

/**
 * 刷新控件工厂.
 *
 */
fun createClassicsFooter(context: Context): ClassicsFooter {
    val footer = QZDClassicsFooter(context)
    footer.setArrowResource(R.mipmap.common_icon_arrow_refresh)
    footer.setProgressDrawable(LoadingDrawable(context).apply {
        setStrokeWidth(footer.resources.getDimensionPixelOffset(R.dimen.common_3))
        setColor(Color.parseColor("#3981F4"))
    })
    // The title size starts as a pixel dimension and is converted to a whole sp value before it is
    // passed in.
    footer.setTextSizeTitle(
        pxToSp(
            footer.resources,
            footer.resources.getDimension(R.dimen.common_24),
        )
    )
    // This assigns a shared static field, so every ClassicsFooter in the process shows this
    // no-more-data text, not only the one built here.
    ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多了"
    return footer
}

fun createClassicsHeader(context: Context): CommonClassicsHeader = CommonClassicsHeader(context)


/**
 * pxToSp
 */
private fun pxToSp(resource: Resources, pxValue: Float): Float {
    // Adds 0.5 and truncates to round, e.g. 48px at scaledDensity 2 gives 24.
    return (pxValue / resource.displayMetrics.scaledDensity + 0.5f).toInt().toFloat()
}
