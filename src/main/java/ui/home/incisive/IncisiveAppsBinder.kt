/*
 * Keeps one tagged IncisiveLayout inside a HomeTopLayout. showApps removes it when the list is
 * empty. On the first non-empty list it creates and appends the layout, and after that it updates
 * the same layout in place. createLayout builds it full width with margins and sets the tag that
 * later lookups depend on.
 */
package ui.home.incisive

import android.view.ViewGroup
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.incisive.IncisiveLayout
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout

class IncisiveAppsBinder(private val homeTopLayout: HomeTopLayout) {

    private val tag = HomeSectionTag.TAG_INCISIVE_APPS

    private fun createLayout(): IncisiveLayout {
        val context = homeTopLayout.context
        return IncisiveLayout(context).apply {
            layoutParams = HomeTopLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Left and right margins share common_16, and the top margin uses common_20.
                val margin16 = resources.getDimenPixelOffset(R.dimen.common_16)
                topMargin = resources.getDimenPixelOffset(R.dimen.common_20)
                leftMargin = margin16
                rightMargin = margin16
            }
            // Without this tag, findViewWithTag would miss the layout and every non-empty call
            // would append another copy.
            this.tag = this@IncisiveAppsBinder.tag
        }
    }

    fun showApps(data: List<AppBean>) {
        val existing = homeTopLayout.findViewWithTag<IncisiveLayout>(tag)
        // An empty list removes the section entirely. If nothing is attached, it does nothing.
        if (data.isEmpty()) {
            existing?.let { homeTopLayout.removeView(it) }
            return
        }

        if (existing == null) {
            val newLayout = createLayout()
            newLayout.setData(data)
            // addView appends, so a new section goes after any children HomeTopLayout already
            // holds.
            homeTopLayout.addView(newLayout)
        } else {
            existing.setData(data)
        }
    }
}
