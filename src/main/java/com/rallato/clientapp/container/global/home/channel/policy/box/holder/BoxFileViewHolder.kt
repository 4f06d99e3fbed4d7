/*
 * Binds a BoxFile to one search-result card. It fills in the title, a combined label line, a list
 * of info lines handed to boxItem, and a row of tag names handed to moreActions. initView fills
 * the lateinit view fields that initListener and update use, so both of those calls rely on it
 * having run first. Clicks on the card and on the tags both route through
 * QZDRouterSchemeParser.match2, using mData as it is when the click happens.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.applyStatusText
import com.rallato.clientapp.common.common.bean.subsidyText
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxFile
import com.rallato.clientapp.container.global.home.view.BitmapGradientDrawable
import com.rallato.clientapp.container.global.home.view.BoxAreaMoreItemView
import com.rallato.clientapp.container.global.home.view.TextBarDrawable
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.view.SimpleMoreLabelView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class BoxFileViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<BoxFile>(parent, layoutId) {

    /**
     * Created once in initView and set as the root background; contentLayoutListener later passes
     * it the content's top through setCoverMarginTop.
     */
    private lateinit var boxNormalBackground: BitmapGradientDrawable
    private lateinit var tvTitle: TextView
    private lateinit var tvLabel: TextView
    private lateinit var boxItem: BoxAreaMoreItemView
    private lateinit var moreActions: SimpleMoreLabelView
    private lateinit var layoutContent: View
    /**
     * Kept in a field so that update can remove and re-add this exact instance. Only the new top
     * value is used.
     */
    private val contentLayoutListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            this.boxNormalBackground.setCoverMarginTop(top.toFloat())
        }
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener(this::onItemClick)
        // Tags report a position. onTagClick treats any position past the project list as the
        // "more" entry.
        moreActions.onSimpleMoreItemClickListener = this::onTagClick
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        boxNormalBackground = BitmapGradientDrawable(mContext, R.drawable.icon_box_global_file)
        rootView.background = boxNormalBackground
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvLabel = rootView.findViewById(R.id.tv_label)
        boxItem = rootView.findViewById(R.id.boxItem)
        moreActions = rootView.findViewById(R.id.moreAction)
        layoutContent = rootView.findViewById(R.id.layout_content)
    }

    override fun update(data: BoxFile, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvTitle.text = data.title

        val statusTags = data.level
        val stateStatuTag = applyStatusText(data.applyStatus)
        // Label rules: with both level and status, it shows level, then one placeholder character
        // drawn by an ImageSpan, then status. For example, "A" and "B" give "A*B" with the "*"
        // rendered as a TextBarDrawable. With only one of them, that text is shown alone. With
        // neither, the label is hidden.
        if (statusTags.orEmpty().isNotEmpty() || stateStatuTag.orEmpty().isNotEmpty()) {
            when {
                statusTags.orEmpty().isNotEmpty() -> {
                    if (stateStatuTag.orEmpty().isNotEmpty()) {
                        tvLabel.visibility = View.VISIBLE
                        val builder = SpannableStringBuilder(statusTags)
                        // start is taken before the placeholder is appended, so the span covers
                        // exactly the TEXT_SPACE characters and not the level text.
                        val start = builder.length
                        builder.append(TEXT_SPACE)
                        val drawable = TextBarDrawable(tvLabel)
                        builder.setSpan(
                            ImageSpan(drawable),
                            start,
                            start + TEXT_SPACE.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        builder.append(stateStatuTag)
                        tvLabel.text =builder
                    } else {
                        tvLabel.visibility = View.VISIBLE
                        tvLabel.text = statusTags
                    }
                }
                else -> {
                    tvLabel.visibility = View.VISIBLE
                    tvLabel.text = stateStatuTag
                }
            }
        } else {
            // INVISIBLE rather than GONE, so the label still takes up its space and the card
            // layout does not shift.
            tvLabel.visibility = View.INVISIBLE
        }

        // Info lines are always added in this order: department (only when non-null), declaration
        // time (fallback text when statusName is null), subsidy, and applicable object (only its
        // first entry).
        val departmentName = mutableListOf<String>()
        data.departmentName?.run {
            departmentName.add("受理部门：$this")
        }
        when {
            data.statusName != null -> {
                departmentName.add("申报时间：${data.statusName}")
            }
            else -> {
                departmentName.add("申报时间：未公开")
            }
        }
        data.relevanceProjectVO?.projectSubsidy?.run {
            departmentName.add("政策奖励：${subsidyText(this)}")
        } ?: kotlin.run {
            departmentName.add("政策奖励：政策支持")
        }

        // ifEmpty turns an empty list into null, so no line is added and it[0] is only read when
        // at least one entry exists.
        data.relevanceProjectVO?.suitList?.ifEmpty { null }?.let {
            departmentName.add("适用对象：${it[0]}")
        }
        boxItem.setData(departmentName)

        // apply returns the list itself, so the elvis branch runs only when projectBodyList is
        // null. Null names become empty strings, and an empty list also hides the view.
        data.projectBodyList?.apply {
            val names = this.map {
                it.name ?: ""
            }
            moreActions.setData(names)
            moreActions.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
        } ?: run {
            moreActions.visibility = View.GONE
        }
        // Passes the content's top after layout, so the background cover starts at that offset;
        // the same listener is re-registered so only one stays attached.
        layoutContent.removeOnLayoutChangeListener(contentLayoutListener)
        layoutContent.addOnLayoutChangeListener(contentLayoutListener)
    }

    /**
     * Reports the click through exertReportSearchResultClickMsg before routing. A null jumpUrl
     * becomes an empty string.
     */
    private fun onItemClick(v: View) {
        mData?.let {
            it.exertReportSearchResultClickMsg()
            val router = it.jumpUrl
            QZDRouterSchemeParser.match2(mContext, router.orEmpty(), null)
        }
    }

    /**
     * Does nothing when mData or projectBodyList is null. An index inside the list opens that
     * body's jumpUrl, and any larger index opens the card's own jumpUrl.
     */
    private fun onTagClick(index: Int) {
        mData?.projectBodyList?.apply {
            if (index < this.size) {
                QZDRouterSchemeParser.match2(mContext, this[index].jumpUrl, null)
            } else {
                //更多
                QZDRouterSchemeParser.match2(mContext, mData?.jumpUrl.orEmpty(), null)
            }
        }
    }

    companion object {
        /**
         * Placeholder character that the ImageSpan draws over. Its length sets where the span
         * ends.
         */
        private const val TEXT_SPACE = "*"
    }

}
