/*
 * Renders one follow-content card with a rounded background, an optional title, an optional
 * key-value list, and a right arrow that appears only when the card links to a page. bindContent
 * decides which children are visible and sets the click handlers. The next onMeasure reads those
 * visibilities to size the content area and background, and onLayout reuses the measured sizes to
 * stack the title and list and to center the arrow. contentWidth and contentHeight hold the values
 * shared between measuring and layout.
 */
package com.rallato.clientapp.home.follow.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.follow.content.FollowContentUIBean
import app.follow.content.InfoCategory
import app.follow.content.trackNewsItemClick
import app.router2.openWebPage
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.removeBoldText
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.follow.view.ListKeyValueView
import com.rallato.clientapp.vendor.utils.setTextSize as setTextSizePx

/**
 * 带标题、键值列表和右侧箭头的关注内容卡片
 */
internal class FollowContentHCard(context: Context) : FollowContentCard(context) {
    private val padding = dpToPx(24)
    private val gap = dpToPx(12)
    private val arrowMargin = dpToPx(20)

    /**
     * Both are recomputed on every onMeasure, and contentHeight also becomes this card's measured
     * height.
     */
    private var contentWidth = 0
    private var contentHeight = 0

    /**
     * Added first so it is drawn beneath the other children; onMeasure gives it the full width and
     * exactly contentHeight.
     */
    private val backgroundView = View(context).also {
        it.background = solidRoundRect(0xFFF8F9FA.toInt(), dpToPxFloat(20))
        it.layoutParams = ViewGroup.LayoutParams(-1, -1)
        addView(it)
    }

    private val titleView = AppCompatTextView(context).also {
        it.setTextSizePx(dpToPxFloat(28))
        it.setTextColor(0xFF292A2D.toInt())
        it.layoutParams = ViewGroup.LayoutParams(-1, -2)
        addView(it)
    }

    private val keyValueList = ListKeyValueView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(-1, -2)
        addView(it)
    }

    /**
     * The icon is tinted and set as the view's background at a fixed 32dp square, matching its
     * layout params.
     */
    private val arrowView = AppCompatImageView(context).also {
        it.background = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)?.apply {
            setTint(0xFFA8B0BC.toInt())
            setBounds(0, 0, dpToPx(32), dpToPx(32))
        }
        it.layoutParams = ViewGroup.LayoutParams(dpToPx(32), dpToPx(32))
        addView(it)
    }


    /**
     * True for four categories; for these the title is drawn regular at 28dp and the key-value
     * list is flagged as a special type.
     */
    private fun isSpecialType(classType: String): Boolean {
        return classType == InfoCategory.NEWS.value
                || classType == InfoCategory.BID.value
                || classType == InfoCategory.INTELLECTUAL_PROPERTY.value
                || classType == InfoCategory.INDUSTRY_COMMERCE.value
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        backgroundView.layoutWithDirection(0, 0)
        titleView.layoutWithDirection(padding, padding)
        // Mirrors onMeasure: a hidden title adds no height or gap, so the list starts at the top
        // padding.
        val listY = if (titleView.isVisible) titleView.bottom + gap else padding
        keyValueList.layoutWithDirection(padding, listY)
        // Centers the arrow vertically in the background; with a 200px background and a 64px arrow
        // the top offset is 68px.
        arrowView.layoutWithDirection(
            arrowMargin,
            (backgroundView.measuredHeight - arrowView.measuredHeight) / 2,
            true
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 内容宽度：箭头可见时多预留一份padding
        val arrowWidth = if (arrowView.isVisible) padding else 0
        // For example, a 720px width with 48px padding and a visible arrow leaves 720 - 48 - 48 -
        // 48 = 576px for the title and list.
        contentWidth = getMeasureSize(widthMeasureSpec) - padding - padding - arrowWidth
        measureChild(titleView, makeExactSpec(contentWidth), heightMeasureSpec)
        measureChild(keyValueList, makeExactSpec(contentWidth), heightMeasureSpec)
        measureChild(arrowView, widthMeasureSpec, heightMeasureSpec)

        // 内容高度
        contentHeight = padding + padding
        // Hidden children add nothing; e.g. 48 + 48 padding, a 60px title plus a 24px gap, and a
        // 200px list give 380px.
        if (titleView.isVisible) contentHeight += (titleView.measuredHeight + gap)
        if (keyValueList.isVisible) contentHeight += keyValueList.measuredHeight
        measureChild(backgroundView, widthMeasureSpec, makeExactSpec(contentHeight))
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), contentHeight)
    }

    @Suppress("DuplicatedCode")
    override fun bindContent(data: FollowContentUIBean) {
        // 构造UI属性
        val module = data.dynamicModule
        // takeIf turns empty strings into null, so an empty URL or title is handled the same as a
        // missing one.
        val titleUrl = module?.title_url?.takeIf { it.isNotEmpty() }
        val title = module?.title?.takeIf { it.isNotEmpty() }
        val classType = data.class1.orEmpty()
        val isSpecificType = isSpecialType(classType)
        val kvList = module?.dynamicKeyValueList

        // 更新点击跳转
        if (titleUrl != null) {
            // With a URL, tapping anywhere on the card logs the click and opens the page; each
            // bind overwrites the previous listener, arrow state and callbacks so no stale ones
            // remain.
            setOnClickListener {
                data.trackNewsItemClick(context.javaClass.name)
                context.openWebPage(titleUrl, "")
            }
            // Arrow visibility changes how much width onMeasure reserves on the next pass.
            arrowView.isVisible = true
        } else {
            setOnClickListener(null)
            arrowView.isGone = true
        }

        // 更新KV
        if (kvList != null) {
            keyValueList.isVisible = true
            keyValueList.updateData(kvList, isSpecificType)
            keyValueList.clickItemCallBack = {
                data.trackNewsItemClick(context.javaClass.name)
            }
        } else {
            keyValueList.isGone = true
            keyValueList.clickItemCallBack = { }
        }

        // 更新标题
        if (title != null) {
            titleView.isVisible = true
            titleView.text = title
            if (isSpecificType) {
                titleView.removeBoldText()
                titleView.setTextSizePx(dpToPxFloat(28))
            } else {
                titleView.setBoldText()
                titleView.setTextSizePx(dpToPxFloat(32))
            }
        } else {
            titleView.isGone = true
        }
    }
}
