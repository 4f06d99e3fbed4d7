/*
 * Wires two tab widgets. bindFragmentPager gives a ViewPager a fragment adapter, sets how many
 * pages stay alive and opens the first page. bindTabIndicator fills a MagicIndicator with a
 * CommonNavigator whose adapter builds one title view per entry in titleList, plus one line
 * indicator. Each title click goes to the caller's OnItemClickListener and is then reported to
 * Sensors analytics. The two functions do not reference each other, so the caller connects title
 * clicks to page changes through the listener.
 */
package ui.tabs

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.service.FragmentViewpagerAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 向ViewPager装配adapter
 */
fun ViewPager.bindFragmentPager(
    mFragmentManager: FragmentManager,
    fragments: ArrayList<Fragment>,
    limitSize: Int
) {
    val adapter = FragmentViewpagerAdapter(mFragmentManager, fragments)
    this.adapter = adapter
    // Number of pages kept alive on each side of the current one; ViewPager raises values below 1
    // to 1.
    this.offscreenPageLimit = limitSize
    // Starts on the first page, matching the tab that bindTabIndicator marks as selected.
    setCurrentItem(0)
}

/**
 * 向MagicIndicator装配指示器
 */
fun MagicIndicator.bindTabIndicator(
    context: Context,
    titleList: List<String>,
    onClickListener: OnItemClickListener,
) {
    val commonNavigator = CommonNavigator(context)
    // Adjust mode spreads the titles across the full width instead of letting them scroll.
    commonNavigator.isAdjustMode = true
    // titleList is captured by reference, so the count and titles are read from it each time the
    // navigator asks.
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titleList.size
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            // One line indicator serves the whole navigator, with its height taken from a
            // dimension resource.
            val indicator = LinePagerIndicator(context)
            indicator.run {
                lineHeight = context.resources.getDimensionPixelSize(R.dimen.common_4).toFloat()
                // The same color is passed four times, so the line keeps one color whichever tab
                // is selected.
                setColors(
                    *arrayOf(
                        context.resources.getColor(R.color.common_427AFF),
                        context.resources.getColor(R.color.common_427AFF),
                        context.resources.getColor(R.color.common_427AFF),
                        context.resources.getColor(R.color.common_427AFF),
                    )
                )
            }
            return indicator
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = SimplePagerTitleView(context)
            simplePagerTitleView.apply {
                // index runs from 0 up to getCount() - 1, so titleList[index] stays in range as
                // long as the list is not shortened.
                text = titleList[index]
                normalColor = context.resources.getColor(R.color.common_0a0a17)
                selectedColor = context.resources.getColor(R.color.common_427AFF)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.common_28).toFloat())
                normalTextSize = context.resources.getDimensionPixelSize(R.dimen.dimen_size_32).toFloat()
                selectedTextSize = context.resources.getDimensionPixelSize(R.dimen.dimen_size_32).toFloat()
                gravity = Gravity.CENTER
                // index is captured per title, so each view reports its own position; the callback
                // runs before the analytics call.
                setOnClickListener { view ->
                    onClickListener.onItemClick(view, index)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            return simplePagerTitleView
        }
    }
    navigator = commonNavigator

    // Marks tab 0 as selected at bind time, so the first title starts in its selected color and
    // size.
    onPageSelected(0)
}
