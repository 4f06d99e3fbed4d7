/*
 * Restyles one tab title when the navigator reports a selection change. The selected title is
 * marked selected, made bold and given its highlight colour. A deselected title goes back to
 * normal weight and the same colour the title is built with. Scroll-progress callbacks leave the
 * title unchanged.
 */
package com.rallato.clientapp.container.webold.tabnav

import android.graphics.Color
import android.widget.TextView

import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.removeBoldText
import com.rallato.clientapp.common.setBoldText

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class TitleChangeListener(private val pagerTitleView: CommonPagerTitleView) : CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onDeselected(index: Int, totalCount: Int) {
        // Depends on the wrapped content view carrying the R.id.title id, otherwise the !! throws.
        pagerTitleView.findViewById<TextView>(R.id.title)!!.apply {
            isSelected = false
            removeBoldText()
            setTextColor(Color.parseColor("#5F728E"))
        }
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onSelected(index: Int, totalCount: Int) {
        pagerTitleView.findViewById<TextView>(R.id.title)!!.apply {
            isSelected = true
            setBoldText()
            setTextColor(Color.parseColor("#292A2D"))
        }
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }
}
