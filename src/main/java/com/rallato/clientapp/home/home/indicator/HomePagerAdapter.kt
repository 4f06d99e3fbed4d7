/*
 * Supplies one fragment per home-page tab to a ViewPager, built from the tabList of an
 * AppHomePage. getItem picks a fragment by the tab code and stores the tab bean's hash in the
 * fragment's arguments. getItemId and getItemPosition use that same hash, so the pager can match
 * the fragments it already holds to the current tabs.
 */
package com.rallato.clientapp.home.home.indicator

import app.home.indicator.toRegionJson
import app.home.indicator.toRegionJsonDual

import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.rallato.clientapp.home.follow.FollowFragment
import com.rallato.clientapp.home.home.bid.BidFragment
import com.rallato.clientapp.home.home.garbage.GarbageFragment
import com.rallato.clientapp.home.home.periodical.PeriodicalFragment
import com.rallato.clientapp.home.recommend.RecommendFragment
import com.rallato.clientapp.sensors.RubbishReport

import unnamed.Router

class HomePagerAdapter(
    private val data: AppHomePage, childFragmentManager: FragmentManager,
    private val hasReport: Boolean
) : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * A null tab list gives zero pages instead of a crash.
     */
    private val tabs = data.tabList ?: emptyList()

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        val bean = tabs[position]
        // Null or unknown codes fall back to GarbageFragment. The policy tab comes from the
        // router, and the !! makes a null result throw.
        val fragment = when (bean.code) {
            "recommend" -> RecommendFragment.newInstance(data.toRegionJson(), data.recommendCard ?: emptyList())
            "concern_dynamics" -> FollowFragment()
            "bid" -> BidFragment()
            "patent" -> GarbageFragment()
            "literature" -> PeriodicalFragment()
            "policy" -> Router.navigation(
                Uri.parse("qzd://app/search/bridge/policyTabs"),
                "data" to data.toRegionJsonDual()
            )!! as Fragment
            else -> GarbageFragment()
        }
        // Makes sure a Bundle exists, so the safe-call putInt below is not silently skipped.
        if (fragment.arguments == null) {
            fragment.arguments = Bundle()
        }
        if (!hasReport) {
            RubbishReport.reportRubbish(fragment)
        }
        // IndicatorBean does not override hashCode, so this is an identity hash tied to this exact
        // bean instance.
        fragment.arguments?.putInt(KEY_INDICATOR_ID, bean.hashCode())
        return fragment
    }

    override fun getItemId(position: Int): Long {
        return tabs[position].hashCode().toLong()
    }

    /**
     * Returns POSITION_NONE when the fragment's stored hash matches no current tab, which makes
     * the pager remove it. Otherwise it uses the superclass default, which keeps the fragment
     * where it is.
     */
    override fun getItemPosition(f: Any): Int {
        val fragment = f as Fragment
        val fragmentId = fragment.arguments?.getInt(KEY_INDICATOR_ID)
        var position = -1
        tabs.forEachIndexed { index, channel ->
            if (fragmentId != null && channel.hashCode() == fragmentId) {
                position = index
                return@forEachIndexed
            }
        }
        return if (position < 0) {
            PagerAdapter.POSITION_NONE
        } else {
            super.getItemPosition(f)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position].name ?: ""
    }
}
