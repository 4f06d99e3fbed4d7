/*
 * Lays out a fixed result page by hand: an icon, a title, a subtitle, a contact line with a
 * tappable number, a headed grid of rights, and a back button. onMeasure gives the rights grid an
 * exact height equal to the space the other children and the fixed margins leave. onLayout then
 * stacks the children top to bottom with those same margins. hideRights removes the rights
 * section, and the back button then follows the contact line. setTitles fills the two text lines,
 * and callers read tvBack to attach their own click handling.
 */
package com.rallato.clientapp.signature.select

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.RightsItemBean
import com.rallato.clientapp.common.LoginSessionHelper
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.signature.select.adapter.RightsAdapter
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 认证结果页的提示布局
 */
class CompanyTipLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * These margins are in pixels. onMeasure and onLayout must use the same ones, or the rights
     * grid's height will not match its place on screen.
     */
    private val iconTopMargin = dpToPx(93)
    private val sectionMargin = dpToPx(80)
    private val titleMargin = dpToPx(67)
    private val subtitleMargin = dpToPx(20)
    private val descMargin = dpToPx(6)
    private val bottomMargin = dpToPx(45)
    private val sideMargin = dpToPx(43)

    private val iconView: AppCompatImageView = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_submit_error)
        layoutParams = ViewGroup.LayoutParams(dpToPx(120), dpToPx(120))
    }.also { addView(it) }

    private val titleView: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(40))
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
    }.also { addView(it) }

    private val subtitleView: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(28))
        setTextColor(ContextCompat.getColor(context, R.color.common_999))
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }.also { addView(it) }

    private val contactView: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(28))
        setTextColor(ContextCompat.getColor(context, R.color.common_999))
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("如有问题请致电")
        spannableStringBuilder.appendClickable(
            "4000-123-456",
            ContextCompat.getColor(context, R.color.common_427AFF)
        ) {
            LoginSessionHelper.openLoginOrDial(context, "4000-123-456")
        }
        text = SpannedString(spannableStringBuilder)
        // Without LinkMovementMethod, clickable spans in the text would not respond to taps.
        movementMethod = LinkMovementMethod.getInstance()
    }.also { addView(it) }

    val tvBack: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(32))
        setTextColor(Color.WHITE)
        text = resources.getString(R.string.common_back)
        background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_3e59cc_round_8pt_bg)
        // Its 43 dp side margins match sideMargin in onLayout. Because measureChildWithMargins
        // takes them into account, the button's width is the parent width minus 86 dp.
        layoutParams = ViewGroup.MarginLayoutParams(-1, dpToPx(88))
            .apply { leftMargin = dpToPx(43); rightMargin = dpToPx(43) }
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }.also { addView(it) }

    private val rightsTitleView: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(28))
        setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        text = "当前您享受以下权益"
    }.also { addView(it) }

    private val leftDivider = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(60), dpToPx(1))
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_999))
    }.also { addView(it) }

    private val rightDivider = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(60), dpToPx(1))
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_999))
    }.also { addView(it) }

    /**
     * Six fixed items in a 3-column grid give two rows. The grid's height comes from onMeasure,
     * not from these layout params.
     */
    private val rightsList: RecyclerView = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        adapter = RightsAdapter().apply {
            items.addAll(listOf(
                RightsItemBean("精准匹配\n政策补贴", R.drawable.icon_pre_auth_project),
                RightsItemBean("一键查询\n商标专利", R.drawable.icon_pre_auth_patent),
                RightsItemBean("了解同行\n知产动态", R.drawable.icon_pre_auth_ips),
                RightsItemBean("免费咨询\n对接专家", R.drawable.icon_pre_auth_im),
                RightsItemBean("免费监控\n商标专利", R.drawable.icon_pre_auth_monitor),
                RightsItemBean("免费预约\n专家上门", R.drawable.icon_pre_auth_book)
            ))
        }
        layoutManager = GridLayoutManager(context, 3)

    }.also { addView(it) }

    init {
        setBackgroundColor(Color.WHITE)
    }


    /**
     * Each child's top is derived from the bottom of the view placed before it, so the order of
     * these calls matters.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutCenterHorizontal(iconView, iconTopMargin)
        layoutCenterHorizontal(titleView, iconView.bottom + titleMargin)
        layoutCenterHorizontal(subtitleView, titleView.bottom + subtitleMargin)
        layoutCenterHorizontal(contactView, subtitleView.bottom + descMargin)
        layoutCenterHorizontal(rightsTitleView, contactView.bottom + sectionMargin)
        // The left divider is 60 dp wide and starts 80 dp left of the header, which leaves a 20 dp
        // gap. The right divider starts 20 dp after the header, so both gaps are equal. Both
        // dividers sit on the header's vertical midline.
        leftDivider.layoutWithDirection(
            rightsTitleView.left - sectionMargin,
            rightsTitleView.top + rightsTitleView.measuredHeight / 2
        )
        rightDivider.layoutWithDirection(
            rightsTitleView.right + subtitleMargin,
            rightsTitleView.top + rightsTitleView.measuredHeight / 2
        )
        layoutCenterHorizontal(rightsList, rightsTitleView.bottom)
        // When hideRights has run, the back button skips the hidden grid and sits 80 dp under the
        // contact line.
        if (rightsList.isVisible) {
            tvBack.layoutWithDirection(sideMargin, rightsList.bottom + sectionMargin)
        } else {
            tvBack.layoutWithDirection(sideMargin, contactView.bottom + sectionMargin)
        }
    }

    /**
     * Only visible rights views are measured, since GONE children take no space.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(iconView, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(subtitleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(contactView, widthMeasureSpec, heightMeasureSpec)
        if (rightsTitleView.isVisible) measureChild(rightsTitleView, widthMeasureSpec, heightMeasureSpec)
        if (leftDivider.isVisible) measureChild(leftDivider, widthMeasureSpec, heightMeasureSpec)
        if (rightDivider.isVisible) measureChild(rightDivider, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(tvBack, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // The leftover is the spec height minus every margin and child height stacked in onLayout,
        // including bottomMargin under the back button. For example, if those add up to 1200 px of
        // a 1600 px spec, the grid is measured at exactly 400 px and its bottom lands where the
        // back button's margin begins.
        if (rightsList.isVisible) {
            // the rights list gets the height left over by the other children
            val listHeight = heightMeasureSpec.getMeasureSize() - iconTopMargin - iconView.measuredHeight - titleMargin - titleView.measuredHeight - subtitleMargin - subtitleView.measuredHeight - descMargin - contactView.measuredHeight -
                    sectionMargin - rightsTitleView.measuredHeight - sectionMargin - tvBack.measuredHeight - bottomMargin
            measureChild(rightsList, widthMeasureSpec, listHeight.makeExactSpec())
        }
    }

    /**
     * These views are set GONE, which makes onMeasure skip them and onLayout anchor the back
     * button to the contact line instead.
     */
    fun hideRights() {
        rightsTitleView.visibility = View.GONE
        rightsList.visibility = View.GONE
        leftDivider.visibility = View.GONE
        rightDivider.visibility = View.GONE
    }

    /**
     * Only the text changes here, so the new text is laid out on the next measure and layout pass.
     */
    fun setTitles(title: String, subTitle: String) {
        titleView.text = title
        subtitleView.text = subTitle
    }
}
