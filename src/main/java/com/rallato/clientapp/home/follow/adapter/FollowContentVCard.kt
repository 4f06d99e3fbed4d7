/*
 * Renders a rounded card with an optional title above a key/value list. When the list can expand,
 * the card also shows a fade overlay and an arrow that toggles the list. bindContent sets the
 * title, the list data and click handling. onMeasure then sets gradient and arrow visibility from
 * keyValueView.canExpand and expanded, and adds up the card height. onLayout places the children
 * using that same visibility and expanded state, so the two must stay in step.
 */
package com.rallato.clientapp.home.follow.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.follow.content.FollowContentUIBean
import app.follow.content.trackNewsItemClick
import app.router2.openWebPage
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.follow.view.PairKeyValueView
import com.rallato.clientapp.vendor.utils.setTextSizePx

class FollowContentVCard(context: Context) : FollowContentCard(context) {
    /**
     * Used as inset on the top, left and right, and counted twice in both width and height.
     */
    private val padding = dpToPx(24)
    /**
     * Recomputed on every onMeasure.
     */
    private var contentWidth = 0
    private var contentHeight = 0
    private val backgroundView: View
    private val titleView: AppCompatTextView
    /**
     * Only applied when the title is visible, in both measuring and layout.
     */
    private val titleBottomMargin: Int
    private val keyValueView: PairKeyValueView
    private val gradientView: View
    private val arrowView: AppCompatImageView

    init {
        backgroundView = View(context).apply {
            background = solidRoundRect(
                Color.parseColor("#F8F9FA"),
                dpToPxFloat(20)
            )
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Children draw in addView order, so the background sits at the bottom and the arrow,
            // added last, sits above the gradient and can receive clicks.
            addView(this)
        }

        titleView = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(28))
            setTextColor(Color.parseColor("#292A2D"))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(this)
        }
        titleBottomMargin = dpToPx(16)

        keyValueView = PairKeyValueView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Qualified so the card, not the key-value view, is the receiver of addView.
            this@FollowContentVCard.addView(this)
        }

        // Fade-out overlay drawn over the bottom of the collapsed list
        gradientView = View(context).apply {
            // Goes from fully transparent to the card's own background color, so the bottom of the
            // collapsed list fades into the card.
            background = gradientRoundRect(
                intArrayOf(
                    Color.parseColor("#00F8F9FA"),
                    Color.parseColor("#BDF8F9FA"),
                    Color.parseColor("#F2F8F9FA"),
                    Color.parseColor("#FFF8F9FA"),
                ),
                GradientDrawable.Orientation.TOP_BOTTOM,
                0f
            )
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(175)
            )
            addView(this)
        }

        arrowView = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(56))
            // mutate() keeps the tint from changing other users of the same drawable resource.
            val arrow = ContextCompat.getDrawable(context, R.drawable.blue_arrow_down)
                ?.mutate()?.apply {
                setBounds(0, 0, dpToPx(32), dpToPx(32))
                setTint(Color.parseColor("#A8B0BC"))
            }
            if (arrow != null) {
                setImageDrawable(arrow)
            }
            // With CENTER_INSIDE, the icon centers in the 32dp left above this bottom padding.
            setPadding(0, 0, 0, dpToPx(24))
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            // Toggles the list between collapsed and expanded, flipping the arrow
            setOnClickListener {
                // The callback's flag is used as the expanded state: true hides the gradient and
                // turns the arrow 180°.
                keyValueView.animateToggle {
                    gradientView.isVisible = !it
                    rotation = if (it) 180f else 0f
                }
            }
            addView(this)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        backgroundView.layoutWithDirection(0, 0)
        titleView.layoutWithDirection(padding, padding)
        // Without a title, the list starts at the top padding instead of below the title.
        titleView.takeIf { it.isVisible }?.let {
            keyValueView.layoutWithDirection(padding, it.bottom + titleBottomMargin)
        } ?: run {
            keyValueView.layoutWithDirection(padding, padding)
        }
        arrowView.takeIf { it.isVisible }?.let {
            // When expanded, the arrow goes below the list, matching the height added in
            // onMeasure. When collapsed, it is pinned to the card bottom over the list and adds no
            // height.
            if (keyValueView.expanded) {
                it.layoutWithDirection(0, keyValueView.bottom)
            } else {
                it.layoutWithDirection(0, 0, isBottomToTop = true)
            }
        }
        gradientView.layoutWithDirection(0, 0, isBottomToTop = true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, a 1080px width with 72px padding gives a content width of 936.
        contentWidth = getMeasureSize(widthMeasureSpec) - padding * 2
        measureChild(titleView, makeExactSpec(contentWidth), heightMeasureSpec)
        measureChild(keyValueView, makeExactSpec(contentWidth), heightMeasureSpec)
        measureChild(arrowView, widthMeasureSpec, heightMeasureSpec)
        // Visibility must be set before the height sum, because arrow visibility decides whether
        // its height is counted.
        gradientView.isVisible = keyValueView.canExpand && !keyValueView.expanded
        arrowView.isVisible = keyValueView.canExpand
        contentHeight = padding * 2
        if (titleView.isVisible) {
            contentHeight += titleView.measuredHeight + titleBottomMargin
        }
        contentHeight += keyValueView.measuredHeight
        // For example, padding 72, title 80, margin 48, list 600 and arrow 168 give 1040 when
        // expanded and 872 when collapsed.
        if (arrowView.isVisible && keyValueView.expanded) {
            contentHeight += arrowView.measuredHeight
        }
        // Measured exactly to the card height so the background covers the whole card.
        measureChild(backgroundView, widthMeasureSpec, makeExactSpec(contentHeight))
        measureChild(gradientView, widthMeasureSpec, heightMeasureSpec)
        // The height comes from the content alone, whatever the mode of heightMeasureSpec.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), contentHeight)
    }

    override fun bindContent(data: FollowContentUIBean) {
        data.dynamicModule.let {
            // A null or empty URL clears the listener, so a card bound again does not keep an
            // earlier item's click.
            it?.title_url?.takeIf { it.isNotEmpty() }?.let { url ->
                setOnClickListener {
                    data.trackNewsItemClick(context.javaClass.name)
                    context.openWebPage(url, "")
                }
            } ?: setOnClickListener(null)
            // Fewer than two entries shows an empty list. More than two are cut to the first two.
            it?.dynamicKeyValueList?.takeIf { it.size >= 2 }?.let {
                keyValueView.updateData(it.take(2), false)
                keyValueView.clickItemCallBack = { data.trackNewsItemClick(context.javaClass.name) }
            } ?: run {
                keyValueView.updateData(emptyList(), false)
                keyValueView.clickItemCallBack = { }
            }
            // An empty or null title hides the view, which also drops its height and margin in
            // onMeasure.
            it?.title?.takeIf { it.isNotEmpty() }?.let {
                titleView.isVisible = true
                titleView.text = it
            } ?: run {
                titleView.isVisible = false
            }
        }
    }

}
