package feed

import android.view.View
import android.view.ViewGroup
import com.rallato.clientapp.common.widget.dpToPx
import com.rallato.clientapp.home.home.top.error.ErrorView
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout

/**
 * The error section of the home top: shown when the home data could not be loaded, with a retry
 * button; removed again once data is there.
 */
class FeedHelper(private val homeTopLayout: HomeTopLayout) {

    private val tag = HomeSectionTag.TAG_ERROR

    /**
     * Shows the error section (once) and makes its retry button call onRetry.
     */
    fun performRefresh(onRetry: () -> Unit) {
        val errorView = homeTopLayout.findViewWithTag<ErrorView>(tag)
            ?: ErrorView(homeTopLayout.context).apply {
                // ErrorView fills the height it is given, so it gets a fixed one here.
                layoutParams = HomeTopLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 900.dpToPx)
                this.tag = this@FeedHelper.tag
                homeTopLayout.addView(this)
            }
        errorView.btnRetry.setOnClickListener { onRetry() }
    }

    fun dismissError() {
        homeTopLayout.findViewWithTag<View>(tag)?.let { homeTopLayout.removeView(it) }
    }
}
