/*
 * Shows one GlobalHomeSubSearchFragment per SearchChannel in titleList, built from that channel's
 * code and name plus the shared businessSource. Each item id comes from its channel's hashCode.
 * getItemPosition matches a live fragment back to a channel by type and refreshes the fragment's
 * name and code, so after the list changes, fragments whose type is still present are kept and all
 * others are dropped. destroyItem clears a sub-search fragment's data before the base adapter
 * detaches it.
 */
package com.rallato.clientapp.container.global.home.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.rallato.clientapp.container.global.home.bean.SearchChannel
import com.rallato.clientapp.container.global.home.channel.GlobalHomeSubSearchFragment

@SuppressLint("WrongConstant")
class HomeSearchFragmentStatePagerAdapter(
    private val titleList: List<SearchChannel>,
    childFragmentManager: FragmentManager,
    private val businessSource: String?,
) : FragmentPagerAdapter(
    childFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT
) {

    override fun destroyItem(container: ViewGroup, position: Int, fragment: Any) {
        if (fragment is GlobalHomeSubSearchFragment) {
            fragment.clearData()
        }
        super.destroyItem(container, position, fragment)
    }

    /**
     * Return the number of views available.
     */
    override fun getCount(): Int {
        return titleList.size
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    override fun getItem(position: Int): Fragment {
        // An out-of-range position throws IndexOutOfBoundsException, and a null code or name is
        // passed as an empty string.
        val data = titleList[position]
        return GlobalHomeSubSearchFragment.create2(
            data,
            data.channelCode ?: "",
            data.name ?: "",
            data.name ?: "",
            businessSource
        )
    }

    override fun getItemId(position: Int): Long {
        // Two channels with equal hashCodes get the same id, so they would share one fragment tag.
        return titleList[position].hashCode().toLong()
    }

    override fun getItemPosition(fragment: Any): Int {
        if (fragment is GlobalHomeSubSearchFragment) {
            for ((pos, c) in titleList.withIndex()) {
                // The first channel with a matching non-null type wins. A fragment with a null
                // type, or a type missing from the list, falls through to POSITION_NONE.
                if (fragment.channelType == c.type && c.type != null) {
                    fragment.channelName = c.name ?: ""
                    fragment.channelCode = c.channelCode ?: ""
                    return pos
                }
            }
        }
        return POSITION_NONE
    }
}
