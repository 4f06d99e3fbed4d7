/*
 * Keeps at most one tagged entry card in the home top layout: it adds or updates the card from
 * data and removes it when data is null. A click either opens the card's link directly or, when
 * the login flag is 0, opens it from the callback given to requireLogin. Every click also reports
 * a tracking event. SquareView draws a rounded bitmap background and places a single-line white
 * text with a right arrow near its right edge, vertically centred, at a fixed 100dp height.
 */
package com.rallato.clientapp.home.home.top.square

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.config.LoginProvider
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBeanSet
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.setViewHeight

class SquareHelper(parent: HomeTopLayout) {

    private val parentLayout = parent

    /**
     * pageName is the class name of the clicked view's context. The other fields are fixed for
     * this entry.
     */
    private fun trackEntryClick(context: Context) {
        val submit = SC_EVENT_00079().apply {
            requirement_id = "683"
            track_sign = "ageneral.b2090.c5738.click.SC_EVENT_00079"
            moduleName = "商贸空间入口"
            buttonName = "商贸空间入口"
            pageTitle = "APP首页"
            pageName = context.javaClass.name
        }
        SensorsTracker.report(submit)
    }

    /**
     * The card is found by tag, so repeated calls reuse one view instead of adding duplicates. The
     * click listener is replaced on each call, so a click always uses the latest data.
     */
    fun updateSquare(data: AppBeanSet?) {
        val tag = HomeSectionTag.TAG_SQUARE
        val view = parentLayout.findViewWithTag<SquareView>(tag)
        if (data == null) {
            view?.let {
                parentLayout.removeView(it)
            }
            return
        }
        val squareView = view ?: SquareView(parentLayout.context).apply {
            this.tag = tag
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            layoutParams = HomeTopLayout.LayoutParams(-1, -2).apply {
                leftMargin = resources.getDimensionPixelOffset(R.dimen.common_16)
                rightMargin = resources.getDimensionPixelOffset(R.dimen.common_16)
                topMargin = resources.getDimenPixelOffset(R.dimen.common_20)
            }
            parentLayout.addView(this)
        }
        squareView.textView.text = data.copywrite1
        squareView.setOnClickListener {
            onSquareClick(data, it)
        }
    }

    /**
     * Tracking is reported right after the call, on every click, without waiting for login or the
     * link to open.
     */
    private fun onSquareClick(set: AppBeanSet, view: View) {
        if (set.isLogin == 0) {
            LoginProvider.LoginProviderHelper.requireLogin(view.context) {
                openCardLink(view, set)
            }
        } else {
            openCardLink(view, set)
        }
        trackEntryClick(view.context)
    }

    private fun openCardLink(v: View, set: AppBeanSet) {
        QZDRouterSchemeParser.match2(v.context, set.cardLinkUrl, null)
    }

    class SquareView(context: Context) : CustomLayout(context) {

        /**
         * The decoded background bitmap is rounded with the common_20 radius and stretched to the
         * view's full size in onDraw.
         */
        private val background =
            RoundedBitmapDrawableFactory.create(
                resources,
                BitmapFactory.decodeResource(resources, R.drawable.bg_square)
            ).apply {
                cornerRadius = resources.getDimenSize(R.dimen.common_20)
            }
        /**
         * Inside apply, addView resolves to the enclosing SquareView, so the text view is added as
         * its only child. The default text stays until updateSquare sets copywrite1.
         */
        val textView = AppCompatTextView(context).apply {
            layoutParams = generateDefaultLayoutParams()
            val drawable = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)
            drawable?.setBounds(0, 0, dpToPx(24), dpToPx(24))
            drawable?.setTint(Color.WHITE)
            setCompoundDrawables(null, null, drawable, null)
            compoundDrawablePadding = dpToPx(2)
            // The text is 26dp, and maxLines keeps it to a single line.
            setViewHeight(dpToPxFloat(26))
            maxLines = 1
            text = "查企业，找商机，一站式精准获客平台"
            setTextColor(Color.WHITE)
            addView(this)
        }

        /**
         * ViewGroups skip onDraw by default, and without this the rounded background would never
         * be painted.
         */
        init {
            setWillNotDraw(false)
        }

        /**
         * Children are drawn after onDraw, so the text sits on top of the background.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            background.setBounds(0, 0, measuredWidth, measuredHeight)
            background.draw(canvas)
        }

        /**
         * The text's left edge is set so its right side ends 18dp from the card's edge. For
         * example, with a width of 1000px, a 600px text and 18dp equal to 54px, the left edge is
         * 346.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            textView.layoutCenterVertical(
                measuredWidth - textView.measuredWidth - dpToPx(18)
            )
        }

        /**
         * The text is measured with makeUnspecifiedSpec(468dp) and the parent's height spec. The
         * card's own height is always 100dp, whatever heightMeasureSpec says.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            measureChild(textView, makeUnspecifiedSpec(dpToPx(468)), heightMeasureSpec)
            setMeasuredDimension(getMeasureSize(widthMeasureSpec), dpToPx(100))
        }
    }
}
