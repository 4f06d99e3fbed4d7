/*
 * Supplies the tab strip for a MagicIndicator CommonNavigator: three fixed titles, a rounded line
 * indicator and one centered text view per tab. Each title view's width is the screen width split
 * evenly across the titles. Each view also gets a TabTitleStyleListener that restyles it as the
 * navigator selects and deselects it. Clicks are passed by index to the listener set through
 * setOnTabSelectedListener, which defaults to doing nothing.
 */
package app.enterprise.tabs

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.util.DensityUtils
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.vendor.utils.setTextSizePx
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class TabNavigatorAdapter : CommonNavigatorAdapter() {

    /**
     * Built on first use. getCount and every getTitleView read it, so both the tab count and the
     * per-tab width follow its size.
     */
    private val titles by lazy { createTitles() }

    /**
     * Reassigned by setOnTabSelectedListener. The click handler reads this field when the click
     * happens, not when the view is built.
     */
    private var onTabSelectedListener = { index: Int ->

    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(ContextCompat.getColor(context, R.color.common_427AFF), ContextCompat.getColor(context, R.color.common_427AFF))
        indicator.setmColorMode(10)
        indicator.mode = 2
        // These are read with getDimension, so they are pixel floats resolved from resources, not
        // dp values.
        indicator.lineWidth = context.resources.getDimension(R.dimen.common_64)
        indicator.lineHeight = context.resources.getDimension(R.dimen.common_8)
        indicator.roundRadius = context.resources.getDimension(R.dimen.common_6)
        indicator.xOffset = context.resources.getDimension(R.dimen.common_20)
        indicator.yOffset = context.resources.getDimension(R.dimen.common_2)
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)
        val title = titles[index]
        val titleTxt = AppCompatTextView(context).apply {

            layoutParams = ViewGroup.LayoutParams(-1, -1)
            gravity = Gravity.CENTER
            setTextSizePx(resources.getDimenSize(R.dimen.common_28))
            setTextColor(ContextCompat.getColor(context, R.color.rallato_color_text_title))
            text = title
        }

        // Integer division over the title count. For example, a 1080 px wide screen with three
        // titles gives 360 px per tab, and any remainder is left unused.
        val navWidth: Int = DensityUtils.getScreenWidth(context) / titles.size

        titleView.setContentView(titleTxt, FrameLayout.LayoutParams(navWidth, -1))

        // Each title view gets its own listener holding its own text view, so style changes affect
        // only this tab.
        titleView.setOnPagerTitleChangeListener(
                TabTitleStyleListener(titleTxt, context)
        )

        titleView.setOnClickListener { v ->
            onTabSelectedListener.invoke(index)
        }
        return titleView
    }

    /**
     * Restyles one tab's text as the navigator reports selection. onEnter and onLeave are empty,
     * so the style switches at once rather than blending during a swipe.
     */
    class TabTitleStyleListener(
            private val view: AppCompatTextView,
            private val context: Context
    ) : CommonPagerTitleView.OnPagerTitleChangeListener {
        /**
         * Resets the text to the regular face and muted color; paired with onSelected, which applies the
         * bold face and blue color.
         */
        override fun onDeselected(index: Int, totalCount: Int) {
            view.typeface = Typeface.DEFAULT
            view.setTextColor(ContextCompat.getColor(context, R.color.common_3C444C))
        }

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

        }

        override fun onSelected(index: Int, totalCount: Int) {
            view.typeface = Typeface.DEFAULT_BOLD
            view.setTextColor(ContextCompat.getColor(context, R.color.common_3e59cc))
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

        }

    }

    private fun createTitles(): ArrayList<String> {
        return ArrayList<String>().apply {
            add("绑定企业")
            add("认证企业")
            add("企业授权")
        }
    }

    /** 导航栏点击监听 */
    fun setOnTabSelectedListener(onTabSelectedListener: (Int) -> Unit) {
        this.onTabSelectedListener = onTabSelectedListener
        // Asks the navigator to rebuild its views after the listener changes.
        notifyDataSetChanged()
    }

}
