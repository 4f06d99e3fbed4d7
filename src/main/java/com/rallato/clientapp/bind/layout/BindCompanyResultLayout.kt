/*
 * Shows the result of a company binding review: a status icon, a title and a contact subtitle
 * centred at the top, followed by either a recommended-peers panel or a white card with the
 * company name and a proof image. bindCompanyInfo fills the header and the card from a
 * CompanyAuthInfoBean. setRecommendTrades and setRecommendMode choose which lower section is
 * visible, and the two sections are never shown together. onMeasure sizes the card from the sum of
 * its inner rows and gives the recommend panel all the height left under the header. onLayout then
 * stacks every child from the top using those measured heights, so it relies on measurement having
 * run first.
 */
package com.rallato.clientapp.bind.layout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.util4.ImageLoader
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.common.LoginSessionHelper
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.management.bean.BindCompanyTradeBean
import com.rallato.clientapp.vendor.utils.setTextSizePx

class BindCompanyResultLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {

    //当前布局的左右外间距
    private val sideMargin = dpToPx(32)

    //当前布局的上下内间距
    private val topPadding = dpToPx(40)

    //当前布局上下的间距
    private val sectionGap = dpToPx(64)

    //标题距离替身图标的间距
    private val titleGap = dpToPx(42)

    //提示距离标题的间距
    private val subtitleGap = dpToPx(16)

    //小组件之间的间距
    private val itemGap = dpToPx(8)

    //同行推荐布局
    val recommendSameTradeLayout = RecommendSameTradeLayout(context).apply {
        // The height it actually gets is the exact recommendHeight that onMeasure passes in, not
        // the parent's full height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Stays hidden until setRecommendMode(true) is called or setRecommendTrades receives a
        // non-empty list.
        visibility = View.GONE
    }

    //替身图标
    private val imgIconIv = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(156), dpToPx(156))
    }

    //标题
    private val titleTv = AppCompatTextView(context).apply {
        setTextSizePx(40.toDp())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        setBoldText()
    }

    //子标题
    private val subtitleTv = AppCompatTextView(context).apply {
        setTextSizePx(28.toDp())
        setTextColor(ContextCompat.getColor(context, R.color.common_999))
        movementMethod = LinkMovementMethod.getInstance()
    }

    // 最大的卡片
    private val bgCard = View(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_white)
        // The margins count because bgCard is measured with measureChildWithMargins, so its width
        // is the parent width minus 2*sideMargin; its height comes from the exact card height
        // computed in onMeasure.
        val lp = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT)
        lp.leftMargin = sideMargin
        lp.rightMargin = sideMargin
        layoutParams =lp
        // The rows placed on the card use elevation 12, so they are drawn above this card and its
        // shadow.
        this.elevation = 10.toDp()
        visibility = View.GONE
    }

    private val title1Tv = AppCompatTextView(context).apply {
        setTextSizePx(40.toDp())
        this.elevation = 12.toDp()
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        this.text = "绑定企业信息"
        visibility = View.GONE
    }

    private val companyNameTv = AppCompatTextView(context).apply {
        setTextSizePx(28.toDp())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        this.elevation = 12.toDp()
        visibility = View.GONE
    }

    private val title2Tv = AppCompatTextView(context).apply {
        setTextSizePx(28.toDp())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        this.text = "证明材料："
        this.elevation = 12.toDp()
        visibility = View.GONE
    }

    private val proveIamgesIv = AppCompatImageView(context).apply {
        background = ContextCompat.getDrawable(context,R.drawable.icon_bind_company_bg)
        // With the doubled margins the image spans 2*sideMargin to W-2*sideMargin, while the card
        // spans sideMargin to W-sideMargin, so the image sits sideMargin inside the card on both
        // sides.
        val lp = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, dpToPx(306))
        lp.leftMargin = sideMargin * 2
        lp.rightMargin = sideMargin * 2
        layoutParams = lp
        this.elevation = 12.toDp()
        setPadding(dpToPx(28), dpToPx(28), dpToPx(28), dpToPx(28))
        visibility = View.GONE
    }

    init {
        addView(recommendSameTradeLayout)
        addView(imgIconIv)
        addView(titleTv)
        addView(subtitleTv)
        addView(bgCard)
        addView(title1Tv)
        addView(companyNameTv)
        addView(title2Tv)
        addView(proveIamgesIv)
        setBackgroundColor(Color.WHITE)
    }

    /**
     * A pending review (status 0) shown right after submitting gets a resource tip first, and the
     * call prompt goes on the next line. Every case ends with a coloured clickable number that
     * calls LoginSessionHelper.openLoginOrDial; the click works only because subtitleTv uses
     * LinkMovementMethod.
     */
    private fun buildContactTip(status: Int, isShowAuthIng: Boolean): SpannedString {
        val spanText = SpannableStringBuilder()
        if (status == 0 && isShowAuthIng) {
            spanText.append(resources.getString(R.string.company_auth_result_tip_3_str) + "\n如有问题请致电")
        } else {
            spanText.append("如有问题请致电")
        }
        spanText.appendClickable("4000-123-456", ContextCompat.getColor(context, R.color.common_427AFF)) {
            LoginSessionHelper.openLoginOrDial(context, "4000-123-456")
        }
        return SpannedString(spanText)
    }

    /**
     * Status 0 with isShowAuthIng reuses the status 1 icon, and any status outside 0 to 2 falls
     * back to the state_0 icon.
     */
    private fun resolveStatusIcon(status: Int, isShowAuthIng: Boolean) = when (status) {
        0 -> if (isShowAuthIng) R.drawable.icon_bind_company_state_1 else R.drawable.icon_bind_company_state_0
        1 -> R.drawable.icon_bind_company_state_1
        2 -> R.drawable.icon_bind_company_state_2
        else -> R.drawable.icon_bind_company_state_0
    }

    /**
     * Status 2 puts the rejection reason on a new line, so a null remark (passed in as an empty
     * string) leaves only the label; a status outside 0 to 2 gives an empty title.
     */
    private fun resolveStatusText(status: Int, reason: String, isShowAuthIng: Boolean): CharSequence = when (status) {
        0 -> if (isShowAuthIng) "已成功提交申请" else "目前正在审核中"
        1 -> "审核已通过"
        2 -> "驳回原因：\n $reason "
        else -> ""
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The children are measured with the parent's specs first because both derived heights
        // below are built from their measured heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(imgIconIv, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(subtitleTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(title1Tv, widthMeasureSpec, heightMeasureSpec)
        measureChild(companyNameTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(title2Tv, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(proveIamgesIv, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // Card height is topPadding, then three text rows and the image with an itemGap before
        // each of the last three, then sideMargin at the bottom. For example, rows of 50, 40 and
        // 40 px, an image of 600, gaps of 16, padding of 80 and a margin of 64 give
        // 80+50+16+40+16+40+16+600+64 = 922 px.
        val allViewHeight = topPadding +
                title1Tv.measuredHeight +
                itemGap +
                companyNameTv.measuredHeight +
                itemGap +
                title2Tv.measuredHeight +
                itemGap +
                proveIamgesIv.measuredHeight +
                sideMargin
        measureChildWithMargins(bgCard, widthMeasureSpec, 0, makeExactSpec(allViewHeight), 0)
        val measureSize = getMeasureSize(heightMeasureSpec)
        // Subtracts the header stack plus topPadding above and below it, matching onLayout, which
        // places the panel topPadding under subtitleTv. For example,
        // 2000-80-312(icon)-84-56(title)-32-80(subtitle)-80 = 1276 px.
        val recommendHeight = measureSize - topPadding - imgIconIv.measuredHeight - titleGap - titleTv.measuredHeight -
                subtitleGap - subtitleTv.measuredHeight - topPadding
        measureChild(recommendSameTradeLayout, widthMeasureSpec, makeExactSpec(recommendHeight))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The header is stacked top-down; the recommend panel and the card both hang below
        // subtitleTv at different offsets, since only one of them is visible.
        imgIconIv.layoutCenterHorizontal(y = topPadding)
        titleTv.layoutCenterHorizontal(y = imgIconIv.bottom + titleGap)
        subtitleTv.layoutCenterHorizontal(y = titleTv.bottom + subtitleGap)
        recommendSameTradeLayout.layoutWithDirection(x = 0, y = subtitleTv.bottom + topPadding)

        // Every card row is positioned from bgCard.left and bgCard.top, so moving the card moves
        // its contents, which are indented sideMargin inside it.
        bgCard.layoutWithDirection(x = sideMargin, y = subtitleTv.bottom + sectionGap)
        title1Tv.layoutWithDirection(x = bgCard.left + sideMargin, y = bgCard.top + topPadding)
        companyNameTv.layoutWithDirection(x = bgCard.left + sideMargin, y = title1Tv.bottom + itemGap)
        title2Tv.layoutWithDirection(x = bgCard.left + sideMargin, y = companyNameTv.bottom + itemGap)
        proveIamgesIv.layoutWithDirection(x = bgCard.left + sideMargin, y = title2Tv.bottom + itemGap)
    }

    /**
     * Fills only the header and the card; which lower section shows is left to setRecommendMode or
     * setRecommendTrades.
     */
    fun bindCompanyInfo(companyInfo: CompanyAuthInfoBean, isShowAuthIng: Boolean) {
        imgIconIv.setImageResource(resolveStatusIcon(companyInfo.status, isShowAuthIng))
        titleTv.text = resolveStatusText(companyInfo.status, companyInfo.approverRemarks ?: "", isShowAuthIng)
        // For status 1 the subtitle is cleared, as on a freshly created layout.
        if (companyInfo.status != 1) {
            subtitleTv.text = buildContactTip(companyInfo.status, isShowAuthIng)
        } else {
            subtitleTv.text = ""
        }
        companyNameTv.text = "企业名称：${companyInfo.companyName}"
        // The proof image from proveImgs is loaded into the card's image view through ImageLoader.
        ImageLoader.loadImage(context, companyInfo.proveImgs, proveIamgesIv)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setRecommendTrades(data: List<BindCompanyTradeBean>) {
        // An empty list only hides the panel, without calling setRecommendMode, so the card rows
        // keep their current visibility and the adapter keeps its previous items.
        if (data.isEmpty()) {
            recommendSameTradeLayout.visibility = View.GONE
        } else {
            // Non-empty data switches to recommend mode and then replaces the whole item list, so
            // the full notifyDataSetChanged is used, which the lint suppression above covers.
            setRecommendMode(true)
            recommendSameTradeLayout.recommendSameTradeAdapter.run {
                items.clear()
                items.addAll(data)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 设置推荐同行 or 企业为主体
     * @param showRecommendSameTrade true 表示推荐同行 false 表示以企业为主体页面
     */
    fun setRecommendMode(showRecommendSameTrade: Boolean) {
        // Each card view is set opposite to the panel, so exactly one of the two lower sections is
        // visible after this call.
        recommendSameTradeLayout.visibility = if (showRecommendSameTrade) View.VISIBLE else View.GONE
        bgCard.visibility = if (showRecommendSameTrade) View.GONE else View.VISIBLE
        title1Tv.visibility = if (showRecommendSameTrade) View.GONE else View.VISIBLE
        companyNameTv.visibility = if (showRecommendSameTrade) View.GONE else View.VISIBLE
        title2Tv.visibility = if (showRecommendSameTrade) View.GONE else View.VISIBLE
        proveIamgesIv.visibility = if (showRecommendSameTrade) View.GONE else View.VISIBLE

    }


}
