/*
 * Binds an Associative2Card to one TextView line, drawn as a policy icon, a small gap and then the
 * card's showText. The icon and the gap drawables are built lazily once per holder and shared by
 * every bind. initView must run before update, because update writes to the lateinit tvContent.
 * Tapping the row reports a tracking event first and then routes to the card's appDetailUrl.
 */
package com.rallato.clientapp.container.global.home.bean

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.global.home.GlobalSearchAssociativetFragment
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class PolicyCardViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<Associative2Card>(parent, layoutId) {

    private lateinit var tvContent: TextView

    companion object {
        /**
         * Sets the bounds to common_73 by common_36 pixel offsets, because ImageSpan draws a
         * drawable at its bounds.
         */
        private fun createPolicyIcon(holder: PolicyCardViewHolder): Drawable {
            return holder.mContext.resources.getDrawable(R.drawable.associative_policy).apply {
                setBounds(
                    0, 0, holder.mContext.resources.getDimensionPixelOffset(
                        R.dimen.common_73
                    ),
                    holder.mContext.resources.getDimensionPixelOffset(R.dimen.common_36)
                )
            }
        }

        /**
         * Sized common_8 wide by one pixel high, so it adds horizontal space between the icon and
         * the text and almost no height.
         */
        private fun createSeparatorDrawable(holder: PolicyCardViewHolder): GradientDrawable {
            return solidRoundRect(0, 0f).apply {
                setBounds(
                    0,
                    0,
                    holder.mContext.resources.getDimensionPixelOffset(R.dimen.common_8),
                    1
                )
            }
        }
    }

    /**
     * Created on first access in update, then reused by the span of each later bind.
     */
    private val policyIcon by lazy { createPolicyIcon(this) }

    private val separatorDrawable by lazy { createSeparatorDrawable(this) }

    /**
     * Sends the card's name with fixed button, module, page and sign strings; if no card is bound
     * yet, otherMsg is null.
     */
    private fun trackPolicyClick() {
        SC_EVENT_00079().apply {
            this.otherMsg = mData?.name
            this.buttonName = "政策详情"
            this.moduleName = "政策卡片"
            this.pageTitle = "APP综合搜索中间页"
            this.pageName = GlobalSearchAssociativetFragment::class.java.name
            this.requirement_id = "370"
            this.track_sign = "aqzdys.b2502.c3230.click.SC_EVENT_00079"
        }.also { SensorsTracker.report(it) }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvContent = rootView.findViewById(R.id.tv_content)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Tracking runs before routing; before any bind, mData is null and a null URL reaches the
        // router.
        rootView.setOnClickListener {
            trackPolicyClick()
            QZDRouterSchemeParser.match2(rootView.context, mData?.appDetailUrl, null)
        }
    }

    override fun update(data: Associative2Card, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // A new span is made on each bind, but it wraps the shared drawables.
        val policyIconSpan = ImageSpan(policyIcon, DynamicDrawableSpan.ALIGN_CENTER)

        val separatorSpan = ImageSpan(separatorDrawable, DynamicDrawableSpan.ALIGN_CENTER)

        // Two placeholder characters, replaced below by the icon and the separator
        val sub = "12"

        // For example, showText "abc" gives "12abc"; span 0..1 turns '1' into the icon and span
        // 1..2 turns '2' into the gap, so only "abc" shows as text.
        val spanStr = SpannableStringBuilder(sub).apply {
            append(data.showText)
            setSpan(policyIconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(separatorSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        tvContent.text = spanStr
    }

}
