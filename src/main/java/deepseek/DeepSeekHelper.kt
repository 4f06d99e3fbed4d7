package deepseek

import android.view.ViewGroup
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.deepseek.DeepSeekBean
import com.rallato.clientapp.home.home.top.deepseek.DeepSeekLayout
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout

/**
 * Keeps one DeepSeek input card in the home top, found again by its section tag.
 */
class DeepSeekHelper(private val homeTopLayout: HomeTopLayout) {

    private val tag = HomeSectionTag.TAG_DEEP_SEEK

    private fun createLayout(): DeepSeekLayout {
        return DeepSeekLayout(homeTopLayout.context).apply {
            val padding = resources.getDimenPixelOffset(R.dimen.common_16)
            layoutParams = HomeTopLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = resources.getDimenPixelOffset(R.dimen.common_20)
                leftMargin = padding
                rightMargin = padding
            }
            this.tag = this@DeepSeekHelper.tag
        }
    }

    /**
     * showGuide: the DeepSeek guide is due for this data; it is offered once, so the preference is
     * turned off here.
     */
    fun bindDeepSeek(data: DeepSeekBean, showGuide: Boolean) {
        val layout = homeTopLayout.findViewWithTag<DeepSeekLayout>(tag)
            ?: createLayout().also { homeTopLayout.addView(it) }
        layout.setData(data)
        if (showGuide) {
            SharePreferencesManager.setDeepSeekGuideShown()
        }
    }
}
