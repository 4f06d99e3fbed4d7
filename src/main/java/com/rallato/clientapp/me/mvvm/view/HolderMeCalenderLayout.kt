/*
 * Builds a calendar card: a title row with a back-to-current-month chip, a calendar strip, a label
 * list and a view-more link on one background, then a hint row with a planning link below it.
 * onMeasure sums fixed gaps and child heights to size the card background and the view itself.
 * onLayout stacks the children top-down, aligning the lower rows to the title's left edge. A state
 * overlay can cover everything below the calendar strip, and the three public state functions show
 * or hide it.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class HolderMeCalenderLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomLayout(
    context,
    attr,
    defStyleAttr
) {
    /**
     * Horizontal inset: the title starts this far in, and every content child is measured with
     * twice this width already used.
     */
    private val padding = dpToPx(24)
    /**
     * Tall background behind both the card and the hint row. It is added first, so in default
     * child order it draws beneath everything else. mutate keeps the tint from reaching other
     * users of the same drawable.
     */
    private val topBg: View = View(context).apply {
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        background = ContextCompat.getDrawable(context, R.drawable.bg_holder_home_me)
            ?.mutate()
            ?.also {
                it.setTint(Color.parseColor("#EAEDF8"))
            }
    }.also { addView(it) }
    private val titleTopGap = dpToPx(28)
    private val bottomGap = dpToPx(24)

    /**
     * Background for the card area only. Being clickable, it consumes taps that land between the
     * card's controls.
     */
    private val bottomBg: View = View(context).apply {
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        this.background = ContextCompat.getDrawable(context, R.drawable.bg_holder_home_me)
        isClickable = true
    }.also { addView(it) }

    private val titleTv: AppCompatTextView = AppCompatTextView(context).apply {
        this.layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setBoldText()
        setTextColor(Color.parseColor("#292A2D"))
        setTextSizePx(dpToPxFloat(30))
        text = "政策申报日历"
    }.also { addView(it) }

    /**
     * Public and GONE at first, so the host decides when it appears and handles its clicks.
     */
    val back2CurrentMonthTv: AppCompatTextView =
        AppCompatTextView(context).apply {
            this.layoutParams = MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPaddingSymmetric(
                dpToPx(12),
                dpToPx(4)
            )
            setTextSizePx(dpToPxFloat(22))
            setTextColor(Color.parseColor("#266DFD"))
            text = "回到当月"
            background = strokeFilledRoundRect(
                Color.parseColor("#92B6FF"),
                dpToPx(1),
                Color.WHITE,
                dpToPxFloat(10)
            )
            visibility = GONE
        }.also {
            addView(it)
        }

    private val calendarTopGap = dpToPx(24)

    /**
     * Fixed at 70dp tall, so its height in the measure sum does not depend on content.
     */
    val policyCalendarView = PolicyCalendarView(context).apply {
        this.layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(70)
        )
    }.also { addView(it) }


    private val labelTopGap = dpToPx(24)

    val policyCalendarLabel = PolicyCalendarLabelLayout(context).apply {
        this.layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }.also { addView(it) }

    private val moreTopGap = dpToPx(20)

    val moreTv: AppCompatTextView = AppCompatTextView(context).apply {
        this.layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val color = Color.parseColor("#637698")
        setTextColor(color)
        setTextSizePx(dpToPxFloat(24))
        text = "查看更多"
        val moreDrawable = ContextCompat.getDrawable(context, R.mipmap.common_icon_right_more)?.mutate()
        val size = dpToPx(22)
        moreDrawable?.setBounds(0, 0, size, size)
        moreDrawable?.setTint(color)
        this.setCompoundDrawables(
            null,
            null,
            moreDrawable,
            null
        )
    }.also { addView(it) }

    /**
     * Added after the card content, so it draws over the label list and view-more link when
     * visible. Its own background hides what lies beneath.
     */
    val stateView = HolderMeCalendarStateView(context).apply {
        this.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        background = ContextCompat.getDrawable(context, R.drawable.bg_holder_home_me)
    }.also { addView(it) }


    private val hintTopGap = dpToPx(18)

    private val hintTv: AppCompatTextView = AppCompatTextView(context).apply {
        this.layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        this.setTextColor(Color.parseColor("#292A2D"))
        setTextSizePx(dpToPxFloat(24))
        text = "请提前做好申报规划，避免错过申报期"
        compoundDrawablePadding = dpToPx(10)
        val size = dpToPx(34)
        val hintDrawable = ContextCompat.getDrawable(context, R.drawable.ic_me_calendar_hint)?.apply {
            setBounds(0, 0, size, size)
        }
        this.setCompoundDrawables(hintDrawable, null, null, null)
    }.also { addView(it) }

    val hintMoreTv: AppCompatTextView = AppCompatTextView(context).apply {
        this.layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val color = Color.parseColor("#3981F4")
        setTextColor(color)
        setTextSizePx(dpToPxFloat(24))
        text = "帮我规划"
        compoundDrawablePadding = dpToPx(1)
        val size = dpToPx(22)
        val moreHintDrawable = ContextCompat.getDrawable(context, R.drawable.ic_me_info_label_more)?.mutate()
        moreHintDrawable?.setBounds(0, 0, size, size)
        moreHintDrawable?.setTint(color)
        this.setCompoundDrawables(
            null,
            null, moreHintDrawable, null
        )
    }.also { addView(it) }

    override fun onLayout(
        changed: Boolean, parentLeft: Int, parentTop: Int, parentRight: Int, parentBottom: Int
    ) {
        bottomBg.layoutWithDirection(
            0, 0
        )
        titleTv.layoutWithDirection(
            padding, titleTopGap
        )
        // The title's left edge becomes the shared start for the calendar, label and hint rows, so
        // they line up after the title is placed.
        val calendarLayoutStart = titleTv.left
        back2CurrentMonthTv.layoutCenterVertical2Target(
            padding, titleTv, true
        )
        policyCalendarView.layoutWithDirection(
            calendarLayoutStart,
            titleTv.bottom + calendarTopGap
        )

        policyCalendarLabel.layoutWithDirection(
            calendarLayoutStart,
            policyCalendarView.bottom + labelTopGap
        )

        moreTv.layoutCenterHorizontal(
            policyCalendarLabel.bottom + moreTopGap
        )

        // Placed only when visible, with its top at the calendar's bottom, so the calendar strip
        // stays uncovered.
        if (stateView.visibility == VISIBLE){
            stateView.layoutWithDirection(
                0,
                policyCalendarView.bottom
            )
        }

        topBg.layoutWithDirection(
            0, 0
        )

        // The hint row begins hintTopGap below the card background. The background's bottom comes
        // from the card height computed in onMeasure.
        hintTv.layoutWithDirection(
            calendarLayoutStart,
            hintTopGap + bottomBg.bottom
        )

        hintMoreTv.layoutWithDirection(
            calendarLayoutStart,
            hintTv.top,
            true
        )
    }

    /**
     * Each content child is measured against the parent's width minus both paddings, with no
     * height used.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(
            titleTv,
            widthMeasureSpec,
            padding * 2,
            heightMeasureSpec,
            0
        )

        measureChildWithMargins(
            back2CurrentMonthTv,
            widthMeasureSpec,
            padding * 2,
            heightMeasureSpec,
            0
        )

        measureChildWithMargins(
            policyCalendarView,
            widthMeasureSpec,
            padding * 2,
            heightMeasureSpec,
            0
        )

        measureChildWithMargins(
            policyCalendarLabel,
            widthMeasureSpec,
            padding * 2,
            heightMeasureSpec,
            0
        )

        measureChildWithMargins(
            moreTv,
            widthMeasureSpec,
            padding * 2,
            heightMeasureSpec,
            0
        )

        measureChildWithMargins(
            hintTv,
            widthMeasureSpec,
            padding * 2,
            heightMeasureSpec,
            0
        )

        measureChildWithMargins(
            hintMoreTv,
            widthMeasureSpec,
            padding * 2,
            heightMeasureSpec,
            0
        )

        // The card height is the vertical stack from title to view-more link. For example,
        // 28+24+24+20+24 = 120dp of gaps, plus the 70dp calendar, plus the title, label and link
        // heights.
        var totalHeight = (titleTopGap +
                titleTv.measuredHeight +
                calendarTopGap +
                policyCalendarView.measuredHeight +
                labelTopGap +
                policyCalendarLabel.measuredHeight +
                moreTopGap +
                moreTv.measuredHeight +
                bottomGap)

        // The card background gets exactly the stacked height, which is where the hint row starts
        // in onLayout.
        measureChild(
            bottomBg,
            widthMeasureSpec,
            makeExactSpec(totalHeight)
        )

        // Adds the hint row with a gap above and below it. For a 30px hint, the total grows by 30
        // plus twice hintTopGap. hintMoreTv's height is not counted.
        totalHeight += hintTopGap * 2 + hintTv.measuredHeight

        measureChild(
            topBg,
            widthMeasureSpec,
            makeExactSpec(totalHeight)
        )

        // The overlay's height equals the card part below the calendar. Since it is placed at the
        // calendar's bottom, its bottom lands on the card background's bottom.
        if (stateView.visibility == VISIBLE){
            measureChild(
                stateView,
                widthMeasureSpec,
                makeExactSpec(
                    labelTopGap +
                            policyCalendarLabel.measuredHeight +
                            moreTopGap +
                            moreTv.measuredHeight +
                            bottomGap
                )
            )
        }

        // The width comes from the parent spec, but the height is always the computed total,
        // whatever heightMeasureSpec allows.
        setMeasuredDimension(
            getMeasureSize(
                widthMeasureSpec
            ), totalHeight
        )
    }

    /**
     * GONE removes the overlay from measuring and layout. The visibility change also requests a
     * new layout.
     */
    fun hideStateView(){
        stateView.visibility = View.GONE
    }

    /**
     * The overlay is made visible before switching its state, so the error views appear and get
     * laid out on the next pass.
     */
    fun showErrorState(){
        stateView.visibility = View.VISIBLE
        stateView.showError()
    }

    /**
     * Shows the overlay over the lower card with its loading animation.
     */
    fun showLoadingState(){
        stateView.visibility = View.VISIBLE
        stateView.showLoading()
    }
}
