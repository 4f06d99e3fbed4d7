/*
 * Shows paged company search results, or a plain text message in place of the list when nothing is
 * found. search() resets to page 1 and either hides the whole layout for short keywords or calls
 * doSearch(). Load-more on the refresh layout bumps pageNo and calls doSearch() again. doSearch()
 * runs the Flow from loadData in the activity's lifecycleScope, keeping one job at a time, and
 * doOnLoadedEmpty() replaces or extends the adapter's items. If loadData is not set, doSearch()
 * starts nothing.
 */
package com.rallato.clientapp.common.company

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.DividerLinearItemDecoration
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CompanySearchLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Given a keyword and a 1-based page number, returns that page's results; each emission is
     * handled as one whole page.
     */
    var loadData: ((String, Int) -> Flow<List<RegisterCompanyListModel>>)? = null

    val companyListAdapter = CompanySearchListAdapter()

    /**
     * The page the next doSearch() asks for; it goes back by one when a load-more request fails.
     */
    private var pageNo = 1
    private var keyword: String = ""
    private var searchJob: Job? = null

    private val backgroundView = View(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_white)
        layoutParams = ViewGroup.LayoutParams(-1, -1)
    }.also { addView(it) }

    // Added to the refresh layout below, not to this layout directly
    private val recyclerView = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        adapter = companyListAdapter
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(
            DividerLinearItemDecoration(
                Color.parseColor("#E5E5E5"),
                -1,
                getDimenPixelOffset(resources, R.dimen.common_1),
                0
            )
        )
    }
    private val refreshLayout = SmartRefreshLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        setEnableRefresh(false)
        setEnableLoadMore(true)
        overScrollMode = OVER_SCROLL_NEVER
        setOnLoadMoreListener {
            pageNo++
            doSearch()
        }
        // The list sits inside the refresh layout so that pulling past its end fires load-more.
        addView(recyclerView)
    }.also { addView(it) }
    private val emptyView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        setTextSizePx(28.dpToPxF)
        setTextColor(ContextCompat.getColor(context, R.color.common_999))
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, 48.dpToPx, 0, 0)
        text = resources.getString(R.string.empty_no_data_search)
        elevation = 12.dpToPxF
        visibility = GONE
    }.also { addView(it) }

    init {
        setBackgroundColor(Color.WHITE)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        backgroundView.layoutWithDirection(0, 0)
        refreshLayout.layoutWithDirection(0, 0)
        emptyView.layoutWithDirection(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun search(s: String) {
        searchJob?.cancel()
        pageNo = 1
        keyword = s
        // Keywords of zero or one character clear the results and hide the layout: "a" hides it,
        // while "ab" searches page 1.
        if (s.length < 2) {
            companyListAdapter.items.clear()
            companyListAdapter.notifyDataSetChanged()
            visibility = GONE
            return
        }
        visibility = VISIBLE
        doSearch()
    }

    private fun doSearch() {
        searchJob?.cancel()
        // Copying pageNo lets the callbacks act on the page this request was for, even if a later
        // load-more changes pageNo first.
        val page = pageNo
        searchJob = loadData?.invoke(keyword, page)
            ?.onEach { doOnLoadedEmpty(page, it) }
            ?.catch {
                refreshLayout.finishLoadMore(false)
                // Stepping back makes the next load-more ask for the failed page again: if page 3
                // fails, pageNo returns to 2.
                if (page > 1) pageNo = page - 1
                showEmptyView()
            }
            ?.launchIn((context as FragmentActivity).lifecycleScope)

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun doOnLoadedEmpty(pageIndex: Int, data: List<RegisterCompanyListModel>) {
        refreshLayout.finishLoadMore()
        // Only an empty first page shows the message; an empty later page keeps the rows already
        // loaded on screen.
        if (data.isEmpty() && pageIndex == 1) {
            showEmptyView()
        } else {
            showList()
        }
        with(companyListAdapter) {
            // Page 1 replaces the items and later pages append, so page 2 after 20 rows from page
            // 1 leaves those 20 plus its own.
            if (pageIndex == 1) {
                items.clear()
            }
            items.addAll(data)
            notifyDataSetChanged()
        }
    }

    private fun showList() {
        refreshLayout.visibility = VISIBLE
        emptyView.visibility = GONE
    }

    private fun showEmptyView() {
        refreshLayout.visibility = GONE
        emptyView.visibility = VISIBLE
    }
}
