/*
 * Draws one row of a follow feed: an optional year/date header, a company avatar and name with a
 * round indicator dot, a type tag with a colour-coded label, a content card that the adapter
 * attaches, and an expand or collapse link. bind() sets each child's visibility from the bean's
 * level and flags. onMeasure and onLayout then stack only the visible children, so both must test
 * the same children for visibility. The expand and collapse handlers change the owning
 * FollowContentListAdapter's items list directly and send it the matching notify calls. Two 1px
 * dividers at the same x meet at the indicator and form one vertical line.
 */
package com.rallato.clientapp.home.follow.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.follow.content.FollowContentUIBean
import app.follow.content.FollowLevel
import app.follow.content.trackCompanyClick
import app.router2.openWebPage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * Every child is created in init except contentCard, which onCreateViewHolder must set and add
 * before the first measure or bind.
 */
class FollowContentItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so it is only built once some item has an empty logo URL. It draws a bitmap from the
     * enterprise name, which is shown in place of a logo.
     */
    private val portrait by lazy {
        TextAvatarRenderer(context, resources.getDimension(R.dimen.common_12))
    }
    private val gapSmall = dpToPx(10)
    private val horizontalMargin = dpToPx(32)
    private val dividerLeft = dpToPx(40)
    private val contentLeft = dpToPx(60)
    private val tagLeft = dpToPx(80)
    /**
     * The same default logo is used while loading, on error and for a null model.
     * DiskCacheStrategy.DATA caches the downloaded source, not the transformed result.
     */
    private val requestOptions: RequestOptions =
        RequestOptions().placeholder(R.mipmap.common_company_default_logo)
            .error(R.mipmap.common_company_default_logo)
            .fallback(R.mipmap.common_company_default_logo)
            .transform(CenterInside(), RoundedCorners(resources.getDimensionPixelSize(R.dimen.common_12)))
            .diskCacheStrategy(DiskCacheStrategy.DATA)

    private val titleSpacing = dpToPx(16)
    private val topMargin = dpToPx(40)

    private val titleView: AppCompatTextView
    private val subtitleView: AppCompatTextView
    private val leftDivider: View
    private val rightDivider: View
    private val indicatorView: View
    private val avatarView: AppCompatImageView
    private val nameView: AppCompatTextView
    private val countView: AppCompatTextView
    private val labelView: AppCompatTextView
    /**
     * Reading this before the adapter assigns it throws UninitializedPropertyAccessException, and
     * onMeasure, onLayout and bind all read it.
     */
    lateinit var contentCard: FollowContentCard
    private val expandView: AppCompatTextView

    private val indicatorSpacing = dpToPx(24)
    private val tagSpacing = dpToPx(20)
    private val tagGap = dpToPx(22)
    private val contentSpacing = dpToPx(10)

    /**
     * Not a cap on the name's width: onMeasure subtracts it from the row width and gives nameView
     * the rest as an exact width.
     */
    private val nameMaxWidth = dpToPx(170)

    /**
     * Also subtracted from the row width, giving contentCard an exact width.
     */
    private val cardRightInset = dpToPx(90)

    init {
        titleView = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(24))
            setTextColor(Color.parseColor("#292A2D"))
            addView(this)
        }

        subtitleView = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(34))
            setTextColor(Color.parseColor("#292A2D"))
            this.setBoldText()
            addView(this)
        }

        leftDivider = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.parseColor("#E3E6EC"))
            addView(this)
        }

        rightDivider = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.parseColor("#E3E6EC"))
            addView(this)
        }

        // The corner radius equals the 16dp side, so the square background renders as a dot.
        indicatorView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(16), dpToPx(16))
            background = solidRoundRect(Color.parseColor("#C8CDD4"), dpToPxFloat(16))
            addView(this)
        }

        avatarView = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(60), dpToPx(60))
            foreground = strokeRoundRect(
                Color.parseColor("#EFF2F6"), resources.getDimenPixelOffset(R.dimen.common_2),
                resources.getDimenSize(R.dimen.common_5)
            )
            addView(this)
        }

        // Single line, ended with an ellipsis, with a right-arrow icon. Its rightMargin only takes
        // effect because onMeasure uses measureChildWithMargins for it.
        nameView = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(32))
            setTextColor(Color.parseColor("#292A2D"))

            val drawable = ContextCompat.getDrawable(context, R.drawable.icon_black_arrow_right)
                ?.apply { setBounds(0, 0, dpToPx(30), dpToPx(30)) }
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = dpToPx(40)
            }
            setCompoundDrawables(null, null, drawable, null)
            compoundDrawablePadding = 1
            addView(this)
        }

        countView = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#3981F4"))
            setTextSizePx(dpToPxFloat(26))
            addView(this)
        }

        labelView = AppCompatTextView(context).apply {
            background = solidRoundRect(Color.parseColor("#FBF3E4"), dpToPxFloat(6))
            setTextColor(Color.parseColor("#F99D00"))
            setTextSizePx(dpToPxFloat(20))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(32))
            setPadding(dpToPx(8), 0, dpToPx(8), 0)
            gravity = Gravity.CENTER
            addView(this)
        }

        // Starts with a down arrow. bindExpand replaces the text, icon and click handler on every
        // bind.
        expandView = AppCompatTextView(context).apply {
            val drawable =
                ContextCompat.getDrawable(context, R.drawable.blue_arrow_down)?.apply { setBounds(0, 0, dpToPx(26), dpToPx(26)) }
            setCompoundDrawables(null, null, drawable, null)
            setPadding(0, dpToPx(16), 0, 0)
            setTextSizePx(dpToPxFloat(24))
            setTextColor(Color.parseColor("#3981F4"))
            addView(this)
        }
    }

    /**
     * Each branch sets visibility both ways, because a recycled view keeps the state left by its
     * previous item.
     */
    fun bind(content: FollowContentUIBean) {
        // Only NONE-level items show the year/date header. For them the upper divider is always
        // hidden.
        if (content.level == FollowLevel.NONE) {
            titleView.visibility = View.VISIBLE
            titleView.text = content.year
            subtitleView.visibility = View.VISIBLE
            subtitleView.text = content.date
            leftDivider.visibility = View.GONE
        } else {
            titleView.visibility = View.GONE
            subtitleView.visibility = View.GONE
            if (content.showLine) {
                leftDivider.visibility = View.VISIBLE
            } else {
                leftDivider.visibility = View.GONE
            }
        }

        // The lower divider needs showLine set and hideBottomLine clear.
        if (content.showLine && !content.hideBottomLine) {
            rightDivider.visibility = View.VISIBLE
        } else {
            rightDivider.visibility = View.GONE
        }

        // Levels compare by numeric value. Any level above LEVEL_TIME hides the company block. The
        // name's click listener is left as it was in that case.
        if (content.level.value > FollowLevel.LEVEL_TIME.value) {
            avatarView.visibility = View.GONE
            nameView.visibility = View.GONE
            indicatorView.visibility = View.GONE
        } else {
            avatarView.visibility = View.VISIBLE
            // Clearing first cancels any Glide load still pending from a previous item, so it
            // cannot overwrite the generated avatar later.
            if (content.logoUrl.isNullOrEmpty()) {
                Glide.with(avatarView).clear(avatarView)
                avatarView.setImageBitmap(portrait.createAvatarBitmap(content.enterpriseName ?: ""))
            } else {
                Glide.with(avatarView).load(content.logoUrl).apply(requestOptions).into(avatarView)
            }
            nameView.visibility = View.VISIBLE
            nameView.text = content.enterpriseName
            indicatorView.visibility = View.VISIBLE

            // Clicking the name records a tracking event and then opens content.url. With no URL
            // the listener is removed, so a recycled row cannot open another item's page.
            val url = content.url
            if (url != null && nameView.isVisible) {
                nameView.setOnClickListener {
                    trackCompanyClick(content, context.javaClass.name)
                    this.context.openWebPage(url, "")
                }
            } else {
                nameView.setOnClickListener(null)
            }
        }

        // Above LEVEL_COMPANY, both the tag and the label are hidden. They are always shown or
        // hidden together.
        if (content.level.value > FollowLevel.LEVEL_COMPANY.value) {
            countView.visibility = View.GONE
            labelView.visibility = View.GONE
        } else {
            countView.visibility = View.VISIBLE
            labelView.visibility = View.VISIBLE
            countView.text = "#${content.dynamicTypeName}"
            bindLabel(content.dynamicLabel)
        }

        contentCard.bindContent(content)

        bindExpand(content)
    }

    /**
     * Sets the text and rebuilds the rounded background with the label's colour pair.
     */
    private fun bindLabel(dynamicLabel: String?) {
        val (labelTextColor, labelBgColor) = getLabelColors(dynamicLabel)
        labelView.text = dynamicLabel
        labelView.setTextColor(Color.parseColor(labelTextColor))
        labelView.background = solidRoundRect(Color.parseColor(labelBgColor), dpToPxFloat(6))
    }

    /**
     * Maps exact label strings to (text colour, background colour). A null or unlisted label falls
     * to the else pair.
     */
    private fun getLabelColors(dynamicLabel: String?): Pair<String, String> {
        return when (dynamicLabel) {
            "警示" -> "#F99D00" to "#FBF3E4"
            "中立" -> "#3981F4" to "#EBF2FD"
            "消极" -> "#FF4646" to "#FFE8E8"
            "中风险" -> "#FF6C00" to "#FFF1E6"
            "高风险" -> "#FF4646" to "#FFE8E8"
            "积极" -> "#24A454" to "#E4F4EA"
            "提示" -> "#F99D00" to "#FBF3E4"
            else -> "#3981F4" to "#EBF2FD"
        }
    }

    /**
     * A bean with a parent is the last child of an expanded group, so it shows the collapse link.
     * An unexpanded bean with children shows the expand link. Otherwise the link is gone.
     */
    private fun bindExpand(content: FollowContentUIBean) {
        expandView.apply {
            if (content.parent != null) {
                visibility = View.VISIBLE
                text = "收起"
                val drawable =
                    ContextCompat.getDrawable(context, R.drawable.blue_arrow_up)?.apply { setBounds(0, 0, dpToPx(26), dpToPx(26)) }
                setCompoundDrawables(null, null, drawable, null)
                // The listener is attached again on each bind, so it always captures the current
                // bean.
                setOnClickListener {
                    collapseChildren(content)
                }
            } else {
                // An empty children list counts as none. expandChildren empties the list, so once
                // a group is expanded the head row shows no link.
                val children = content.children?.takeIf { it.isNotEmpty() }
                if (children != null) {
                    visibility = View.VISIBLE
                    // The text embeds the child count and the item's dynamicTypeName. With 3
                    // children it shows 3.
                    text = "展开更多${children.size}条${content.dynamicTypeName}"
                    val drawable = ContextCompat.getDrawable(context, R.drawable.blue_arrow_down)?.apply { setBounds(0, 0, dpToPx(26), dpToPx(26)) }
                    setCompoundDrawables(null, null, drawable, null)
                    setOnClickListener {
                        expandChildren(content)
                        // The link is hidden at once. The notifyItemChanged in expandChildren then
                        // rebinds this row with empty children, which keeps it hidden.
                        visibility = View.GONE
                    }
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    // Moves the items between the parent and the selected item back into the parent's children
    private fun collapseChildren(selectBean: FollowContentUIBean) {
        val adapter = (parent as? RecyclerView)?.adapter
        if (adapter is FollowContentListAdapter) {
            // Does nothing if the bean is no longer in the list.
            val i1 = adapter.items.indexOf(selectBean).takeIf { it >= 0 } ?: return

            // The group head is expected to come before the selected item in the list.
            val i0 = adapter.items.lastIndexOf(selectBean.parent)
            if (i1 > i0) {
                // Example: head at 3, selected at 6. Items 4, 5 and 6 go back into the head's
                // children, then subList(4, 7) is cleared.
                for (i in (i0 + 1)..i1) {
                    adapter.items[i0].children?.add(adapter.items[i])
                }
                adapter.items.subList(i0 + 1, i1 + 1).clear()
                // The payload "1" makes this a partial rebind of the head, so it shows its expand
                // link again. The removal count is i1 - i0, which is 3 in the example.
                adapter.notifyItemChanged(i0, "1")
                adapter.notifyItemRangeRemoved(i0 + 1, i1 - i0)
            }
        }
    }

    // Inserts the hidden children right after the selected item
    private fun expandChildren(selectBean: FollowContentUIBean) {
        // Runs only when the bean has a children list and the row's parent is a RecyclerView using
        // this adapter.
        selectBean.children?.let { children ->
            val adapter = (parent as? RecyclerView)?.adapter
            if (adapter is FollowContentListAdapter) {
                val i = adapter.items.indexOf(selectBean).takeIf { it >= 0 }

                if (i != null) {
                    // Only the last child gets a parent, so only it shows the collapse link, and
                    // collapseChildren can find the head from it.
                    children[children.size - 1].parent = selectBean
                    // Children copy the head's line state, so the vertical line continues through
                    // the expanded rows.
                    if (selectBean.showLine) {
                        children.forEach {
                            it.showLine = !selectBean.hideBottomLine
                        }
                    }

                    // The children are inserted before the list is cleared. Reversing the order
                    // would insert nothing.
                    adapter.items.addAll(i + 1, children)
                    adapter.notifyItemRangeInserted(i + 1, children.size)

                    // Emptying the head's list stops it from offering to expand again.
                    // collapseChildren refills it.
                    children.clear()
                    adapter.notifyItemChanged(i, "1")
                }

                // Called even when the bean was not found in the list.
                adapter.onItemsChanged()
            }
        }
    }

    /**
     * Positions are chained: each child's offset is taken from a sibling already placed above it.
     * For this to work, the siblings must be placed in this order.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleView.layoutWithDirection(horizontalMargin, topMargin)
        subtitleView.layoutWithDirection(horizontalMargin, titleView.bottom + titleSpacing)

        // bind shows and hides the title and subtitle together, so checking either one gives the
        // same avatar offset.
        if (subtitleView.isVisible) {
            avatarView.layoutWithDirection(contentLeft, subtitleView.bottom + indicatorSpacing)
        } else {
            avatarView.layoutWithDirection(contentLeft, topMargin)
        }
        // The dot sits tagGap below the avatar's top, at the same x as the row's header text.
        indicatorView.layoutWithDirection(horizontalMargin, avatarView.top + tagGap)

        leftDivider.layoutWithDirection(dividerLeft, 0)
        // The lower divider starts where the upper one ends, so their measured heights y1 and y -
        // y1 join into one full-height line.
        rightDivider.layoutWithDirection(dividerLeft, leftDivider.bottom)

        // Vertically centred on the avatar: its top is the avatar's top plus half the difference
        // in height.
        nameView.layoutWithDirection(
            avatarView.right + gapSmall,
            avatarView.top + (avatarView.measuredHeight - nameView.measuredHeight) / 2
        )


        // Without the avatar, the tag row moves up to topMargin.
        if (avatarView.isVisible) {
            countView.layoutWithDirection(tagLeft, avatarView.bottom + tagSpacing)
            labelView.layoutWithDirection(countView.right + gapSmall, avatarView.bottom + tagGap)
        } else {
            countView.layoutWithDirection(tagLeft, topMargin)
            labelView.layoutWithDirection(countView.right + gapSmall, topMargin)
        }

        // Without the label, the card sits contentSpacing from the top.
        if (labelView.isVisible) {
            contentCard.layoutWithDirection(contentLeft, labelView.bottom + contentSpacing)
        } else {
            contentCard.layoutWithDirection(contentLeft, contentSpacing)
        }

        // The expand link sits directly under the card. Its top padding provides the gap.
        expandView.layoutWithDirection(tagLeft, contentCard.bottom)
    }

    /**
     * Every child is measured first, then y adds up the heights of the visible children with the
     * same gaps onLayout uses. y becomes the row's height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(subtitleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(indicatorView, widthMeasureSpec, heightMeasureSpec)
        measureChild(avatarView, widthMeasureSpec, heightMeasureSpec)
        measureChild(countView, widthMeasureSpec, heightMeasureSpec)
        measureChild(labelView, widthMeasureSpec, heightMeasureSpec)
        measureChild(expandView, widthMeasureSpec, heightMeasureSpec)
        // Only the name and the card get an exact width, each the row width minus a fixed inset.
        // Their height spec is passed through unchanged.
        measureChildWithMargins(
            nameView, makeExactSpec((getMeasureSize(widthMeasureSpec) - nameMaxWidth)), 0,
            heightMeasureSpec, 0
        )
        measureChildWithMargins(
            contentCard, makeExactSpec((getMeasureSize(widthMeasureSpec) - cardRightInset)), 0,
            heightMeasureSpec, 0
        )

        // y: total height; y1: height of the upper divider, ending at the indicator's centre
        var y = 0
        var y1 = 0
        if (titleView.isVisible) {
            y += topMargin + titleView.measuredHeight
            y1 += topMargin + titleView.measuredHeight
        }
        if (subtitleView.isVisible) {
            y += titleSpacing + subtitleView.measuredHeight
            y1 += titleSpacing + subtitleView.measuredHeight
        }

        if (avatarView.isVisible) {
            // With no header, the avatar is offset by topMargin instead, matching onLayout.
            y += (if (titleView.isVisible) indicatorSpacing else topMargin) + avatarView.measuredHeight
            y1 += avatarView.measuredHeight / 2 + indicatorView.measuredHeight / 2 + indicatorSpacing
        }

        if (labelView.isVisible) {
            // Matches the label's top in onLayout: avatar bottom plus tagGap, or topMargin when
            // there is no avatar.
            y += (if (avatarView.isVisible) tagGap else topMargin) + labelView.measuredHeight
        }
        if (contentCard.isVisible) {
            y += contentSpacing + contentCard.measuredHeight
        }
        if (expandView.isVisible) {
            y += expandView.measuredHeight
        }
        // Divider heights are set exactly after the total is known. Their MATCH_PARENT layout
        // params are not used.
        measureChild(leftDivider, widthMeasureSpec, makeExactSpec(y1))
        measureChild(rightDivider, widthMeasureSpec, makeExactSpec((y - y1)))
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), y)
    }
}
