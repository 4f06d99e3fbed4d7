/*
 * Rebuilds a group of Incisive2View cards inside a HomeTopLayout from a list of AppBean, with one
 * card per entry. Every card carries a shared section tag, so the next bind can find and remove
 * the old set before it adds the new one. Each card is full width with a fixed height and side and
 * top margins taken from dimension resources. It shows the bean's name and description, and on
 * click opens the app card and reports a tracking event.
 */
package app.home.incisive

import android.view.ViewGroup
import androidx.core.view.children
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.incisive2.Incisive2View
import com.rallato.clientapp.home.home.top.openAppCard
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

class IncisiveAppsBinder(private val parent: HomeTopLayout) {

    private val incisiveTag = HomeSectionTag.TAG_INCISIVE_APPS_2

    /**
     * Removal starts at the first tagged child and removes as many views as there are tagged
     * children, so the tagged cards must sit next to each other. An empty list still removes the
     * old cards and adds none.
     */
    fun bindCards(data: List<AppBean>) {
        // Drop the cards added by the previous bind before adding the new ones
        parent.children.indexOfFirst { it.tag == incisiveTag }.let {
            if (it >= 0) {
                parent.removeViews(it, parent.children.count { v -> v.tag == incisiveTag })
            }
        }

        // Cards are appended one after another at the end of the parent, which keeps them next to
        // each other for the next removal.
        data.forEach {
            val incisiveView = Incisive2View(parent.context)
            incisiveView.tag = incisiveTag
            val lp = HomeTopLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                incisiveView.resources.getDimenPixelOffset(R.dimen.common_100)
            ).apply {
                leftMargin = incisiveView.resources.getDimensionPixelOffset(R.dimen.common_16)
                rightMargin = incisiveView.resources.getDimensionPixelOffset(R.dimen.common_16)
                topMargin = incisiveView.resources.getDimenPixelOffset(R.dimen.common_20)
            }
            incisiveView.layoutParams = lp
            incisiveView.title.text = it.cardName
            incisiveView.textDes.text = it.copywrite1
            // The lambda captures the bean for this card, so each card opens and reports its own
            // entry.
            incisiveView.setOnClickListener { _ ->
                it.openAppCard(incisiveView.context, "精品应用2区")
                trackCardClick(it)
            }
            parent.addView(incisiveView)
        }
    }

    private fun trackCardClick(data: AppBean) {
        SensorsTracker.report(SC_EVENT_00079().apply {
            // The page name is the simple class name of the parent's context, so it depends on
            // which context the layout was built with.
            pageName = parent.context::class.java.simpleName
            track_sign = "ageneral.b2090.c4659.click.SC_EVENT_00079"
            moduleName = "精品应用2区"
            buttonName = data.cardName
            pageTitle = "APP首页"
            requirement_id = "539"
        })
    }
}
