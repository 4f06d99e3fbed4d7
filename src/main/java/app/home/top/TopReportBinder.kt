/*
 * Fills the home top layout with report cards built from AppBean items. Each bind removes the
 * cards left by the previous bind, which it finds by their shared section tag, then adds one
 * ReportView per item. Clicking a card opens the item through openAppCard and then logs the click
 * through trackClick.
 */
package app.home.top

import androidx.core.view.children
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.openAppCard
import com.rallato.clientapp.home.home.top.report.ReportView
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

/**
 * 首页报告功能区卡片
 */
class TopReportBinder(private val topLayout: HomeTopLayout) {
    private val reportTag = HomeSectionTag.TAG_REPORT
    private val cardMargin = topLayout.resources.getDimenSize(R.dimen.common_16)
    /**
     * Center-crops the icon and rounds only its top-left and bottom-left corners by cardMargin;
     * ALL caches both the source and the transformed image on disk.
     */
    private val cardOptions = RequestOptions()
        .transform(CenterCrop(), GranularRoundedCorners(cardMargin, 0f, 0f, cardMargin)).diskCacheStrategy(DiskCacheStrategy.ALL)

    private fun trackClick(data: AppBean) {
        SensorsTracker.report(SC_EVENT_00079().apply {
            pageName = topLayout.context.javaClass.simpleName
            track_sign = "ageneral.b2090.c4655.click.SC_EVENT_00079"
            moduleName = "APP报告功能区"
            buttonName = data.cardName
            pageTitle = "APP首页"
            requirement_id = "539"
        })
    }

    fun bindCards(data: List<AppBean>) {
        // 先移除上一次添加的报告卡片
        val insertIndex = topLayout.children.indexOfFirst { it.tag == reportTag }

        // Removes count views starting at the first tagged child, which covers every card only
        // while the cards form one unbroken run; with no tagged child the index is -1 and nothing
        // is removed.
        val count = topLayout.children.count { it.tag == reportTag }
        if (insertIndex >= 0) topLayout.removeViews(insertIndex, count)

        // Cards are added in list order at the end of the layout, so an empty list leaves no
        // cards.
        data.forEach {
            val view = ReportView(topLayout.context).apply {
                tag = reportTag
                layoutParams = HomeTopLayout.LayoutParams(-1, -2).apply {
                    leftMargin = resources.getDimensionPixelOffset(R.dimen.common_16)
                    rightMargin = resources.getDimensionPixelOffset(R.dimen.common_16)
                    topMargin = resources.getDimenPixelOffset(R.dimen.common_20)
                }
                Glide.with(iv).asDrawable().load(it.cardIcon).apply(cardOptions).into(iv)
                title.text = it.cardName
                textDes.text = it.copywrite1
                // Here it is still the current AppBean, because apply binds the view as this and
                // the listener ignores its own view argument.
                setOnClickListener { _ ->
                    it.openAppCard(this.context, "APP报告功能区", false)
                    trackClick(it)
                }
            }
            topLayout.addView(view)
        }
    }
}
