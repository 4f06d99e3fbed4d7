/*
 * Gives search-result rows their spacing and paints a rounded white card behind article rows.
 * getItemOffsets sorts each row's view type into article, search item or header, then applies
 * margin rules in a fixed order where later rules override earlier ones. onDraw repeats the
 * article-row top-gap and last-row rules, so each card starts below the gap reserved for its row
 * and stops above the extra bottom gap. Article types are fetched once through Router, and all
 * other sizes come from dimension resources.
 */
package com.rallato.clientapp.container.global.home.channel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.search.channel.advDelegate
import app.search.channel.bidDelegate
import app.search.channel.EightPlusTwoHolders
import app.search.channel.FilterHolders
import app.search.channel.LandaTraHolders
import app.search.channel.globalSearchDelegate
import app.search.channel.SearchGoodsHolders
import app.search.channel.suggestDelegate
import app.search.channel.standDelegate
import app.search.channel.resultDelegate
import app.search.channel.TopTitleHolders
import app.search.channel.TrademarkHolders
import app.search.channel.TreatisHolders
import com.rallato.clientapp.search.R
import globalsearch.channel.HolderFactories
import com.rallato.clientapp.container.global.home.channel.policy.sort.SortPolicyMetaFactory
import unnamed.Router
import search.holder2.PolicyDocHolder
import search.holder2.PolicyLawsHolder
import search.holder2.PolicyPlanHolder
import search.holder2.PolicyProjectHolder
import search.holder2.PolicyPublicHolder
import search.holder2.PolicyReportHolder

/**
 * topGap is the top offset used only for the row at adapter position 0, and callers may pass their
 * own value.
 */
class GlobalSearchItemDecoration(
    private val context: Context,
    private val topGap: Int = context.resources.getDimensionPixelSize(R.dimen.common_16)
) : RecyclerView.ItemDecoration() {
    private val sideMargin by lazy {
        // getDimensionPixelOffset truncates the pixel value, while the other dimensions here use
        // getDimensionPixelSize, which rounds.
        context.resources.getDimensionPixelOffset(R.dimen.common_16)
    }
    private val wideMargin by lazy {
        context.resources.getDimensionPixelSize(R.dimen.common_32)
    }

    private val edgeGap by lazy {
        context.resources.getDimensionPixelSize(R.dimen.common_16)
    }

    private val smallGap by lazy {
        context.resources.getDimensionPixelSize(R.dimen.common_4)
    }

    // 文章类条目的额外左右缩进
    private val groupIndent = context.resources.getDimensionPixelSize(R.dimen.common_26)
    // 列表底部间距
    private val lastItemBottomGap = edgeGap

    /**
     * Any result other than an Array<Int>, including null, gives an empty array, so no row is
     * treated as an article. The route is called only once per decoration instance, on first use.
     */
    private val articleTypes by lazy {
        Router.callForResult(Uri.parse("qzd://app/rallato/getArticleType")) as? Array<Int> ?: emptyArray()
    }

    /**
     * Returns null for positions out of range, such as -1 for the first row. With no adapter the
     * upper bound is -1, so every position gives null, and null matches none of the type checks.
     */
    private fun getItemViewTypeAt(position: Int, parent: RecyclerView): Int? {
        return if (position < 0 || position >= (parent.adapter?.itemCount ?: -1)) {
            null
        } else {
            parent.adapter!!.getItemViewType(position)
        }
    }
    private fun isArticleType(type: Int?): Boolean = articleTypes.any { it == type }
    /**
     * Matches by equality against each holder's viewType, calling the factory functions on every
     * check. A row whose type is in neither this set nor the article types gets zero offsets,
     * apart from the last-row bottom gap.
     */
    private fun isSearchItemType(type: Int?): Boolean = type == HolderFactories.titleFactory().viewType
            || type == HolderFactories.expertFactory().viewType
            || type == HolderFactories.expertTipFactory().viewType
            || type == HolderFactories.companyFactory().viewType
            || type == HolderFactories.patentFactory().viewType
            || type == TrademarkHolders.trademarkHolder.viewType
            || type == HolderFactories.copyrightFactory().viewType
            || type == suggestDelegate.viewType
            || type == LandaTraHolders.landaTraHolder.viewType
            || type == HolderFactories.reportFactory().viewType
            || type == globalSearchDelegate.viewType
            || type == EightPlusTwoHolders.eightPlusTwoHolder.viewType
            || type == resultDelegate.viewType
            || type == SearchGoodsHolders.searchGoodsHolder.viewType
            || type == bidDelegate.viewType
            || type == TreatisHolders.treatisHolder.viewType
            || type == advDelegate.viewType
            || type == SortPolicyMetaFactory.meta.viewType
            || type == PolicyProjectHolder.viewType
            || type == PolicyDocHolder.viewType
            || type == PolicyPublicHolder.viewType
            || type == PolicyLawsHolder.viewType
            || type == PolicyReportHolder.viewType
            || type == PolicyPlanHolder.viewType
            || type == FilterHolders.filterHolder.viewType
            || type == standDelegate.viewType
            || type == HolderFactories.bossFactory().viewType

    /**
     * The sort policy meta type also belongs to the search item set, so it first gets side margins
     * and then has its vertical offsets zeroed as a header.
     */
    private fun isHeaderType(type: Int?): Boolean = type == TopTitleHolders.topTitleHolder.viewType
            || type == SortPolicyMetaFactory.meta.viewType

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val gridAdapterPosition = parent.getChildAdapterPosition(view)
        // A detached or removed child keeps the all-zero offsets set by the superclass.
        if (gridAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        val viewType = parent.adapter?.getItemViewType(gridAdapterPosition)
        parent.adapter?.let { _ ->
            if (isArticleType(viewType) || isSearchItemType(viewType)) {
                outRect.bottom = 0
                outRect.left = sideMargin
                outRect.right = sideMargin
                // Rows that are not first get edgeGap on top and no bottom offset, so each gap
                // sits above its row.
                outRect.top = if (gridAdapterPosition == 0) topGap else edgeGap
                // 头部不需要间距
                if (isHeaderType(viewType)) {
                    outRect.top = 0
                    outRect.bottom = 0
                }
                // Title rows replace the top and side values with wideMargin and add smallGap
                // below. This runs after the header rule, so the title values win when both apply.
                if (viewType == HolderFactories.titleFactory().viewType) {
                    outRect.top = wideMargin
                    outRect.bottom += smallGap
                    outRect.left = wideMargin
                    outRect.right = wideMargin
                }
                // 紧跟头部的条目不需要顶部间距
                if (isHeaderType(getItemViewTypeAt(gridAdapterPosition - 1, parent))) {
                    outRect.top = 0
                }
                // Report rows span the full width, unless they are also article types, in which
                // case the indent below is still added.
                if (viewType == HolderFactories.reportFactory().viewType) {
                    outRect.left = 0
                    outRect.right = 0
                }
                // The indent is added on top of the side margin. For example, with sideMargin at
                // 16 px and groupIndent at 26 px, each side offset becomes 42 px.
                if (isArticleType(viewType)) {
                    outRect.left += groupIndent
                    outRect.right += groupIndent
                }
            }
        }
        // Applies to every row type, including rows that match no rule above.
        parent.adapter?.let {
            if (gridAdapterPosition + 1 == it.itemCount) {
                outRect.bottom += lastItemBottomGap
            }
        }
    }

    /**
     * These scratch objects are reused for every child in each draw pass.
     */
    private val tempRect = Rect()
    private val tempRectF = RectF()
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val cornerRadius = context.resources.getDimension(R.dimen.common_20)
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        for (childIdx in 0 until parent.childCount) {
            val child = parent.getChildAt(childIdx)
            // Uses the binding position, which can be NO_POSITION (-1) for a child being removed.
            // Such children are skipped below.
            val gridAdapterPosition = (child.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition
            val adapter = parent.adapter
            // With no adapter the bound is 0, so every child is skipped.
            if (gridAdapterPosition == RecyclerView.NO_POSITION || gridAdapterPosition >= (adapter?.itemCount ?: 0)) {
                continue
            }
            // The bounds include the offsets from getItemOffsets. The card's inset of sideMargin
            // therefore reaches groupIndent past each side of the row's content, for example 26 px
            // beyond it in the example above.
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, tempRect)
            val viewType = adapter?.getItemViewType(gridAdapterPosition)

            // 是否列表结尾
            val endOfList = adapter?.let { gridAdapterPosition + 1 == it.itemCount } ?: false
            if (isArticleType(viewType)) {
                // Mirrors the article-row top offset, so the card begins where the reserved gap
                // ends: 0 under a header, topGap for row 0, and edgeGap otherwise.
                val startY = if (isHeaderType(getItemViewTypeAt(gridAdapterPosition - 1, parent))) {
                    0f
                } else {
                    if (gridAdapterPosition == 0) {
                        topGap.toFloat()
                    } else {
                        edgeGap.toFloat()
                    }
                }
                paint.color = Color.WHITE
                // The last row's extra bottom gap is left outside the card.
                val bottom = if (endOfList) {
                    tempRect.bottom - lastItemBottomGap
                } else {
                    tempRect.bottom
                }

                tempRectF.run {
                    top = tempRect.top + startY
                    left = tempRect.left + sideMargin.toFloat()
                    right = tempRect.right - sideMargin.toFloat()
                    this.bottom = bottom.toFloat()
                }

                c.drawRoundRect(tempRectF, cornerRadius, cornerRadius, paint)
            } else {
                paint.color = Color.TRANSPARENT
                c.drawRect(tempRect, paint)
            }
        }
    }
}
