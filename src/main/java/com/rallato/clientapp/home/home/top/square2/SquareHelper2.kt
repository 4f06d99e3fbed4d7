/*
 * Adds, updates or removes the square card section in HomeTopLayout from an AppBeanSet and ties
 * its carousel to the fragment's lifecycle. bindData finds the section by its tag, creating it on
 * the first data and removing it on null. It then splits the item list into pages of three for the
 * GoodViewSwitcher. onStateChanged starts the rotation on ON_START and stops it on ON_STOP.
 */
package com.rallato.clientapp.home.home.top.square2

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.config.LoginProvider
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.AppBeanSet
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout
import kotlin.math.min

class SquareHelper2(
    fragment: Fragment,
    private val homeTopLayout: HomeTopLayout
) : LifecycleEventObserver {
    init {
        fragment.lifecycle.addObserver(this)
    }

    private var switcher: GoodViewSwitcher? = null

    fun bindData(data: AppBeanSet?) {
        val tag = HomeSectionTag.TAG_SQUARE_2
        // Looking the section up by tag lets repeated bindData calls reuse the same view instead
        // of adding another.
        val tagView = homeTopLayout.findViewWithTag<SquareLayout?>(tag)
        if (data == null) {
            // 本来也没显示
            if (tagView == null) return
            switcher?.stop()
            homeTopLayout.removeView(tagView)
            switcher = null
            return
        }
        val squareLayout = tagView ?: run {
            val context = homeTopLayout.context
            SquareLayout(context).also {
                it.tag = tag
                val lp = HomeTopLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.leftMargin = it.resources.getDimensionPixelOffset(R.dimen.common_16)
                lp.rightMargin = it.resources.getDimensionPixelOffset(R.dimen.common_16)
                lp.topMargin = it.resources.getDimenPixelOffset(R.dimen.common_20)
                it.layoutParams = lp
                homeTopLayout.addView(it)
                // The switcher is captured only when the layout is created here, so it stays null
                // until the first non-null data arrives.
                switcher = it.goodViewSwitcher
            }
        }
        squareLayout.setImgUrl(data.cardBackgroundImg ?: "")
        squareLayout.setOnClickListener {
            // When isLogin is 0, opening cardLinkUrl is passed as a callback to requireLogin; any
            // other value opens the link directly.
            if (data.isLogin == 0) {
                LoginProvider.LoginProviderHelper.requireLogin(it.context) {
                    QZDRouterSchemeParser.match2(it.context, data.cardLinkUrl, null)
                }
            } else {
                QZDRouterSchemeParser.match2(it.context, data.cardLinkUrl, null)
            }
        }
        val subList = mutableListOf<List<AppBean>>()
        val len = data.list?.size ?: 0
        var i = 0
        // For 7 items this yields [0,3), [3,6) and [6,7), which are pages of 3, 3 and 1. A null or
        // empty list yields no pages, so nothing is shown and start() never schedules a tick.
        while (i < len) {
            val until = min(i + 3, len)
            data.list?.subList(i, until)?.let {
                subList.add(it)
            }
            i += 3
        }
        switcher?.appBeans = subList
        switcher?.start()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                switcher?.start()
            }
            Lifecycle.Event.ON_STOP -> {
                switcher?.stop()
            }
            else -> {}
        }
    }
}
