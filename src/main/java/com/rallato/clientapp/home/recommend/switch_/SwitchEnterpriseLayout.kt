/*
 * Draws a card with a grey title, a single-line company name and a grey action label with a
 * trailing icon. bindEnterprise chooses texts, icon, name visibility and click behaviour from the
 * login flag and whether an intention company exists, then asks for a new layout. onMeasure sizes
 * the action first and gives the name exactly the width that remains; onLayout stacks title and
 * name at the side padding and centres the action vertically. All sizes come from the inherited
 * dpToPx helpers.
 */
package com.rallato.clientapp.home.recommend.switch_

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.config.LoginProvider
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import unnamed.Router

class SwitchEnterpriseLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {
    private val titleView: AppCompatTextView
    private val companyNameView: AppCompatTextView
    private val actionView: AppCompatTextView
    /**
     * Used as the left inset of title and name, as the action's offset, and three times over in
     * the name's width budget.
     */
    private val sidePadding = dpToPx(30)
    private val topPadding = dpToPx(24)
    private val lineSpacing = dpToPx(6)

    init {
        titleView = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#8B909C"))
            setTextSizePx(dpToPxFloat(24))
        }
        addView(titleView)
        companyNameView = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#292A2D"))
            setTextSizePx(dpToPxFloat(30))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(companyNameView)
        actionView = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#8B909C"))
            setTextSizePx(dpToPxFloat(24))
            compoundDrawablePadding = dpToPx(4)
        }
        addView(actionView)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleView.layoutWithDirection(sidePadding, topPadding)
        // The name is placed relative to the title's bottom, so the title must be laid out first.
        companyNameView.layoutWithDirection(sidePadding, titleView.bottom + lineSpacing)
        actionView.layoutCenterVertical(sidePadding, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        // The action is measured before the name because the name's exact width is derived from
        // the action's measured width.
        measureChild(actionView, widthMeasureSpec, heightMeasureSpec)
        // The company name takes the width left beside the action view and the paddings.
        measureChild(
            companyNameView,
            makeExactSpec((getMeasureSize(widthMeasureSpec) - actionView.measuredWidth - sidePadding * 3)),
            heightMeasureSpec
        )
        // Top padding is counted twice so the same space sits below the content; with topPadding
        // 36, title 40, lineSpacing 9 and name 50 px, height is 112 and finalHeight 171.
        val height = if (titleView.visibility == View.VISIBLE) {
            topPadding * 2 + titleView.measuredHeight
        } else {
            0
        }
        // The name is GONE when logged out or when no intention company exists, and the card then
        // keeps only the title block height.
        val finalHeight = if (companyNameView.visibility == View.VISIBLE) {
            height + lineSpacing + companyNameView.measuredHeight
        } else {
            height
        }
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), finalHeight)
    }

    /**
     * Picks one of three states: logged in with a company, logged in without one, or logged out.
     */
    fun bindEnterprise(data: SwitchRecommendEnterprise) {
        val drawable: Drawable?
        val actionText: String
        if (data.isLogin) {
            if (data.intentionCompanyVO != null) {
                titleView.text = "基于此企业为您推荐信息"
                companyNameView.visibility = View.VISIBLE
                companyNameView.text = data.intentionCompanyVO?.companyName
                actionText = "切换企业"
                // Bounds are set by hand because setCompoundDrawables uses the drawable's own
                // bounds; without them the icon would not be drawn at 24 dp.
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_switch_company)?.apply {
                    setBounds(0, 0, dpToPx(24), dpToPx(24))
                    setTint(Color.parseColor("#8B909C"))
                }
            } else {
                titleView.text = "你还没有配置过用于推荐的企业"
                companyNameView.visibility = View.GONE
                actionText = "去配置"
                drawable =
                    ContextCompat.getDrawable(context, R.drawable.channel_enterprise_arrow_right)
                        ?.apply {
                            setBounds(0, 0, dpToPx(24), dpToPx(24))
                            setTint(Color.parseColor("#8B909C"))
                        }
            }
        } else {
            titleView.text = "登录后，获取更精准的推荐。"
            companyNameView.visibility = View.GONE
            actionText = "去登录"
            drawable = ContextCompat.getDrawable(context, R.drawable.channel_enterprise_arrow_right)
                ?.apply {
                    setBounds(0, 0, dpToPx(24), dpToPx(24))
                    setTint(Color.parseColor("#8B909C"))
                }
        }
        actionView.text = actionText
        actionView.setCompoundDrawables(null, null, drawable, null)
        // The listener captures this binding's data, so each rebind replaces it; logged-in users
        // go to the enterprise setting page in both logged-in states, others are sent to login
        // with a business source tag.
        actionView.setOnClickListener {
            if (data.isLogin) {
                Router.navigate(Uri.parse("qzd://app/login/setRecommendEnterprise"), context)
            } else {
                val map = ArrayMap<String, String>()
                map["businessSource"] = "APP首页-企业偏好设置"
                LoginProvider.requireLogin(context, map)
            }
        }
        // Text and visibility changes alter the measured height, so a new measure and layout pass
        // is requested.
        requestLayout()
    }
}
