/*
 * Fills one bid search-result row from a Bid and routes taps on it. update hides each row or group
 * whose data is null or empty and builds styled text with SpannableStringBuilder. Company lists go
 * through setLinkedTextList, which makes names clickable only when names and links pair up one to
 * one, and installs a SpanTouchListener that hands touches on ColoredClickSpan to the router. A
 * tap elsewhere on the row passes through a fast-click check and LoginProvider.requireLogin before
 * the item's app link is opened. update and the click handler use the lateinit views that initView
 * assigns, so reading one before initView has run throws.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.ArrayMap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import app.util4.ClickGuard
import app.config.LoginProvider

import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.container.global.home.channel.bean.Bid
import com.rallato.clientapp.container.global.home.view.BidLabelsView
import com.rallato.clientapp.container.global.home.view.PublicTimeSpan
import com.rallato.clientapp.container.global.home.view.ShadowBarDrawable
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * The row click reads mData when the tap happens, so it acts on whichever Bid is bound at that
 * moment, not the one bound when the listener was set.
 */
class BidHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<Bid>(parent, layoutId) {

    private lateinit var tvTitle: TextView

    //采购人信息
    private lateinit var purchaserGroup: Group
    /**
     * Receives the purchaser names joined by "；", clickable or plain as setLinkedTextList decides.
     */
    private lateinit var purchaseTextView: TextView

    //代理人信息
    private lateinit var agentGroup: Group
    private lateinit var agentTextView: TextView

    //中标人
    private lateinit var winGroup: Group
    private lateinit var winTextView: TextView

    //max_budget
    private lateinit var tvBudget: TextView

    //involvingMoneyList
    private lateinit var involvingGroup: Group
    private lateinit var involvingTextView: TextView

    // tv_publish_time
    private lateinit var publishTime: TextView

    //tenderEndTime
    private lateinit var endTime: TextView

    //contact
    private lateinit var contactGroup: Group
    private lateinit var contactTextView: TextView

    /**
     * Holds the provinceCity, goods and tvResult labels; update hides the whole view when all
     * three are gone.
     */
    private lateinit var labelsView: BidLabelsView

    /**
     * The action given to LoginProvider.requireLogin; it reads holder.mData only when invoked, so
     * it uses the item bound at that moment.
     */
    private inner class AppLinkAction(private val view: View, private val holder: BidHolder) : () -> Unit {

        fun openAppLink() {
            val context = view.context
            // The elvis operator falls back to linkUrl only when appLink is null, so an empty
            // appLink is passed to the router as it is.
            val appLink = holder.mData?.appLink ?: holder.mData?.linkUrl
            QZDRouterSchemeParser.match2(context, appLink, null)
        }

        override fun invoke() {
            openAppLink()
        }
    }

    override fun update(data: Bid, payloads: MutableList<Any>) {
        super.update(data, payloads)

        //标题
        tvTitle.text = data.titleDes

        // run makes the Bid's fields readable without a prefix; data is still used by name further
        // down.
        data.run {
            //省市
            if (province.isNullOrEmpty() && city.isNullOrEmpty()) {
                labelsView.provinceCity.visibility = View.GONE
            } else {
                labelsView.provinceCity.visibility = View.VISIBLE
                // Province "A" with city "B" gives "A | B"; province alone gives just "A".
                labelsView.provinceCity.text = StringBuilder().apply {
                    if (!province.isNullOrEmpty()) {
                        append(province)
                    }
                    // If province is empty, the result starts with " | ", for example " | 杭州".
                    if (!city.isNullOrEmpty()) {
                        append(" | ")
                        append(city)
                    }
                }
            }

            //商品
            if (first_business_type.isNullOrEmpty()) {
                labelsView.goods.visibility = View.GONE
            } else {
                labelsView.goods.visibility = View.VISIBLE
                labelsView.goods.text = first_business_type
            }

            if (notice_type.isNullOrEmpty() && notice_type_sub.isNullOrEmpty()) {
                labelsView.tvResult.visibility = View.GONE
            } else {
                labelsView.tvResult.visibility = View.VISIBLE
                // Unlike the province label, the bar is added only when text is already there, so
                // notice_type "X" with sub "Y" gives "X | Y" and sub "Y" alone gives "Y".
                labelsView.tvResult.text = StringBuilder().apply {
                    if (!notice_type.isNullOrEmpty()) {
                        append(notice_type)
                    }
                    if (!notice_type_sub.isNullOrEmpty()) {
                        if (isNotEmpty()) append(" | ")
                        append(notice_type_sub)
                    }
                }

                // Only this exact notice_type gets the orange text and tinted background; every
                // other value, including a sub type with no main type, gets the blue pair.
                if (notice_type == "招标结果") {
                    labelsView.tvResult.setTextColor(Color.parseColor("#F77E02"))
                    labelsView.tvResult.background = solidRoundRect(
                        Color.parseColor("#26EA9707"),
                        rootView().resources.getDimension(R.dimen.common_8)
                    )
                } else {
                    labelsView.tvResult.setTextColor(Color.parseColor("#3981F4"))
                    labelsView.tvResult.background = solidRoundRect(
                        Color.parseColor("#263981F4"),
                        rootView().resources.getDimension(R.dimen.common_8)
                    )
                }
            }

            // Run after all three labels are set, since it reads their visibility to decide
            // whether the container is shown.
            labelsView.visibility =
                if (labelsView.tvResult.visibility == View.VISIBLE || labelsView.provinceCity.visibility == View.VISIBLE || labelsView.goods.visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            //采购人
            purchaserGroup.visibility = if (!purchaser.isNullOrEmpty()) View.VISIBLE else View.GONE
            // The visibility just set is reused as the condition, so text is rebuilt only for
            // shown groups; a hidden group keeps its old text but is not seen.
            if (purchaserGroup.visibility == View.VISIBLE) {
                // A null link list becomes empty, so any non-empty name list mismatches it and
                // setLinkedTextList shows the names as plain text.
                setLinkedTextList(purchaseTextView, purchaser ?: listOf(), purchaser_eid_link ?: listOf())
            }

            //代理公司
            agentGroup.visibility = if (!proxy.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (agentGroup.visibility == View.VISIBLE) {
                setLinkedTextList(agentTextView, proxy ?: listOf(), proxy_eid_link ?: listOf())
            }

            //中标人
            winGroup.visibility = if (!bid_win.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (winGroup.visibility == View.VISIBLE) {
                setLinkedTextList(winTextView, bid_win ?: listOf(), bid_win_eid_link ?: listOf())
            }

            //max_budget,预算金额
            tvBudget.visibility = if (!max_budget.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (tvBudget.visibility == View.VISIBLE) {
                val ss = SpannableStringBuilder().apply {
                    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#8b909c"))
                    // The gray label carries span flags 17; max_budget only decides visibility,
                    // while the text shown is maxBudgetDes, and a null maxBudgetDes leaves the
                    // label alone.
                    append("预算金额：", foregroundColorSpan, 17)
                    append(maxBudgetDes ?: "")
                }
                // SpannedString makes an immutable copy of the builder before it is set on the
                // view.
                tvBudget.text = SpannedString(ss)
            }

            //involvingMoneyList,金额
            involvingGroup.visibility = if (!involvingMoneyList.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (involvingGroup.visibility == View.VISIBLE) {
                val ss = SpannableStringBuilder().apply {
                    // Items are joined by a single "*" covered by an ImageSpan of
                    // ShadowBarDrawable: ["a","b","c"] gives "a*b*c" with two image spans and none
                    // after the last item.
                    involvingMoneyList?.forEachIndexed { index, s ->
                        append(s)
                        if (index != involvingMoneyList!!.size - 1) {
                            val start = length
                            append("*")
                            val drawable = ShadowBarDrawable(contactTextView)
                            setSpan(ImageSpan(drawable), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                // Set as the builder itself, not copied into a SpannedString as the budget text
                // is.
                involvingTextView.text = ss
            }

            //contactList
            contactGroup.visibility = if (!contactList.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (contactGroup.visibility == View.VISIBLE) {
                val ss = SpannableStringBuilder().apply {
                    // Same join as the money list: one "*" drawn as a ShadowBarDrawable between
                    // each pair of contacts.
                    contactList?.forEachIndexed { index, s ->
                        append(s)
                        if (index != contactList!!.size - 1) {
                            val start = length
                            append("*")
                            val drawable = ShadowBarDrawable(contactTextView)
                            setSpan(ImageSpan(drawable), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                contactTextView.text = ss
            }
            //发布时间
            if (!publish_time.isNullOrEmpty()) {
                publishTime.visibility = View.VISIBLE

                val ss = SpannableStringBuilder().apply {
                    val foregroundColorSpan1 = ForegroundColorSpan(Color.parseColor("#8b909c"))
                    // The line has three parts: a gray label, a "*" drawn by PublicTimeSpan, then
                    // the time in orange.
                    append("发布时间：", foregroundColorSpan1, 17)

                    val timeSpan = PublicTimeSpan(publishTime.context)
                    append("*", timeSpan, 17)

                    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#F77E02"))
                    append(data.publish_time, foregroundColorSpan, 17)
                }
                publishTime.text = SpannedString(ss)
            } else {
                publishTime.visibility = View.GONE
            }

            if (!tender_end_time.isNullOrEmpty()) {
                endTime.visibility = View.VISIBLE
                val ss = SpannableStringBuilder().apply {
                    val foregroundColorSpan2 = ForegroundColorSpan(Color.parseColor("#8b909c"))
                    // Like the publish time but without the icon span; the end time is drawn in a
                    // dark color.
                    append("投标截止时间：", foregroundColorSpan2, 17)

                    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#292A2D"))
                    append(data.tender_end_time, foregroundColorSpan, 17)
                }
                endTime.text = SpannedString(ss)
            } else {
                endTime.visibility = View.GONE
            }
        }
    }

    /**
     * Sets one click listener on the whole row; taps on linked names are taken by
     * SpanTouchListener when it returns true.
     */
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // ignore repeated clicks in quick succession
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }

            val properties: ArrayMap<String, String> = ArrayMap()
            // A null or empty businessSource is replaced by a fixed source label, so the property
            // is never empty.
            val businessSource = if (mData?.businessSource.isNullOrEmpty()) {
                "APP综合搜索-招投标页签列表-登录解锁"
            } else {
                // This branch already rules out null and empty, so the elvis operator is only
                // there for the nullable type.
                mData?.businessSource ?: ""
            }
            properties["businessSource"] = businessSource

            // Gives requireLogin the businessSource property and an AppLinkAction to run.
            LoginProvider.requireLogin(
                rootView.context,
                properties,
                AppLinkAction(rootView, this@BidHolder)
            )
            // Reports the click with the class name of mContext; it runs right after requireLogin
            // on every tap that passes the fast-click check.
            mData?.exertReportSearchResultClickMsg(mContext.javaClass.name)

        }
    }

    /**
     * Assigns every lateinit view used by update, so each id must be present in the row layout.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.title)

        purchaserGroup = rootView.findViewById(R.id.group_purchaser)
        purchaseTextView = rootView.findViewById(R.id.tv_purchaser)
        agentGroup = rootView.findViewById(R.id.group_agent)
        agentTextView = rootView.findViewById(R.id.tv_agent)
        winGroup = rootView.findViewById(R.id.group_win)
        winTextView = rootView.findViewById(R.id.tv_win)

        tvBudget = rootView.findViewById(R.id.tv_budget)
        involvingGroup = rootView.findViewById(R.id.group_involving)
        involvingTextView = rootView.findViewById(R.id.tv_involving)
        publishTime = rootView.findViewById(R.id.tv_publish_time)
        endTime = rootView.findViewById(R.id.tv_end_time)
        contactGroup = rootView.findViewById(R.id.group_contact)
        contactTextView = rootView.findViewById(R.id.tv_contact)
        labelsView = rootView.findViewById(R.id.labels)
    }

    /**
     * The span runs from the old length to the new length, so it covers exactly the appended text;
     * with SPAN_INCLUSIVE_EXCLUSIVE, text later inserted at its start would join the span.
     */
    private fun SpannableStringBuilder.appendClickableText(
        textStr: CharSequence,
        onClick: (View) -> Unit
    ) {
        val clickSpan = ColoredClickSpan(onClick)
        val start = length
        append(textStr)
        setSpan(clickSpan, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setLinkedTextList(textView: TextView, textList: List<String>, linkList: List<String>) {
        // Sizes are compared, not contents: two names with one link give plain "A；B" and the touch
        // listener is removed.
        val string = if (textList.size != linkList.size) {
            //数量不一致，无法点击
            textView.setOnTouchListener(null)
            val ss = SpannableStringBuilder().apply {
                textList.forEachIndexed { index, s ->
                    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#292A2D"))
                    append(s, foregroundColorSpan, 17)
                    if (index != textList.size - 1) {
                        append("；")
                    }
                }
            }
            SpannedString(ss)
        } else {
            //可点击
            textView.setOnTouchListener(SpanTouchListener())
            val ss = SpannableStringBuilder().apply {
                textList.forEachIndexed { index, s ->
                    appendLinkedText(this, s, linkList[index])
                    if (index != textList.size - 1) {
                        append("；")
                    }
                }
            }
            SpannedString(ss)
        }
        // Both branches give a SpannedString, the only text type SpanTouchListener reacts to.
        textView.text = string
    }

    /**
     * An empty link gives a plain name with no span, so even in the clickable branch some names
     * can be inert.
     */
    private fun appendLinkedText(sb: SpannableStringBuilder, textStr: CharSequence, linkUrl: String) {
        if (linkUrl.isNotEmpty()) {
            sb.appendClickableText(textStr) { openLink(linkUrl, it) }
        } else {
            sb.append(textStr)
        }
    }

    /**
     * Opens the link with the root view's context.
     */
    private fun openLink(linkUrl: String, view: View) {
        QZDRouterSchemeParser.match2(rootView().context, linkUrl, null)
    }

    /**
     * A ClickableSpan with no underline that, when showColor is true, draws its text in
     * GlobalSearchBaseBean.markColor; the one-argument constructor sets showColor to true.
     */
    class ColoredClickSpan(
        private val showColor: Boolean,
        private val onClick: (View) -> Unit
    ) :
        ClickableSpan() {

        /**
         * Read once when the span is created, so later changes to markColor do not recolor
         * existing spans.
         */
        private val linkColor = GlobalSearchBaseBean.markColor

        constructor(onClick: (View) -> Unit) : this(true, onClick)

        override fun onClick(widget: View) {
            onClick.invoke(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            if (showColor) {
                ds.color = linkColor
            }
        }
    }

    /**
     * Finds which ColoredClickSpan is under a touch and fires it; pressedSpan carries the span
     * from the down event to the up event.
     */
    class SpanTouchListener : View.OnTouchListener {

        private var pressedSpan: ColoredClickSpan? = null

        /**
         * A zero-length range at off returns the spans that cover that character offset.
         */
        private fun findSpans(text: CharSequence, off: Int): Array<ColoredClickSpan> {
            return when (text) {
                is SpannableStringBuilder -> text.getSpans(off, off, ColoredClickSpan::class.java)
                is SpannableString -> text.getSpans(off, off, ColoredClickSpan::class.java)
                else -> (text as SpannedString).getSpans(off, off, ColoredClickSpan::class.java)
            }
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            val textView = v as TextView
            val text = textView.text
            // Any other text type returns false, so the view's own touch handling runs.
            if (text is SpannedString) {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Touch coordinates are view-relative; subtracting padding and adding
                        // scroll puts them in layout space: x 120 with paddingLeft 20 and scrollX
                        // 0 gives 100.
                        var x = event.x.toInt()
                        var y = event.y.toInt()

                        x -= textView.totalPaddingLeft
                        y -= textView.totalPaddingTop

                        x += textView.scrollX
                        y += textView.scrollY

                        val layout = textView.layout
                        val line = layout.getLineForVertical(y)
                        // The line is chosen from y first, then the character offset within that
                        // line from x.
                        val off = layout.getOffsetForHorizontal(line, x.toFloat())

                        val spans = findSpans(text, off)
                        // When spans overlap at the offset, only the first one found is used.
                        // Touches that hit no span clear pressedSpan.
                        pressedSpan = spans.firstOrNull()

                        pressedSpan?.let {
                            // Returning true consumes the down only when it lands on a span;
                            // otherwise the view handles it as usual.
                            return true
                        }
                        return false
                    }
                    MotionEvent.ACTION_UP -> {
                        // The click fires on the up event without checking that the finger is
                        // still over the span. pressedSpan is cleared once the up is handled.
                        val span = pressedSpan
                        pressedSpan = null
                        span?.onClick(v)
                        // Returns true only when a span was fired, so the up is consumed just in
                        // that case.
                        return span != null
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        // A cancelled gesture clears the span, so a later up with no new down
                        // fires nothing.
                        pressedSpan = null
                        return false
                    }
                    else -> return false
                }
            }
            return false
        }
    }
}
