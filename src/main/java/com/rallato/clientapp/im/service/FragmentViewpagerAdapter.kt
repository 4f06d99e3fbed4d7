/*
 * A pager adapter that serves a caller-owned fragment list by position. The list is kept by
 * reference, so later changes to it show up after notifyDataSetChanged.
 */
package com.rallato.clientapp.im.service

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FragmentViewpagerAdapter(fm: FragmentManager, fragmentInfos: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm) {
    private val fragments = fragmentInfos

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments[position]
    }

    /**
     * Note: 使notifyDataSetChanged()刷新数据，需要返回POSITION_NONE，否则会显示还是以前的数据
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
