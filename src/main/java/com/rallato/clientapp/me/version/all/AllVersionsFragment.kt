/*
 * Shows a paged list of app versions: the view is built in code, a divider decoration is attached
 * to its list, and the first page is requested at once. Each request posts the page number and
 * unwraps the response. renderPage then updates the load-more footer and the next page number, and
 * the records are appended to the adapter. Load-more repeats the request with the updated page.
 * Failures go to showError, which offers a retry screen only while no response has advanced
 * currentPage past 1.
 */
package com.rallato.clientapp.me.version.all

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.common.api.bean.ListX
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.version.bean.Version
import com.rallato.clientapp.me.version.bean.WrapVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform

class AllVersionsFragment : Fragment() {

    /**
     * Page number sent with the next request. It starts at 1 and is replaced by the server's
     * current page plus one after each successful response.
     */
    private var currentPage = 1

    private lateinit var layout: AllVersionLayout
    private lateinit var adapter: VersionAllAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = AllVersionLayout(requireActivity())
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layout.showLoading()
        // 初始化列表
        adapter = VersionAllAdapter()
        layout.recyclerView.run {
            adapter = this@AllVersionsFragment.adapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                // The same pixel height both reserves space below each item and sizes the drawn
                // strip, so the two always match.
                private val dividerHeight = layout.resources.getDimensionPixelSize(R.dimen.common_1)
                private val childBounds = Rect()
                private val dividerPaint = Paint().apply {
                    color = Color.parseColor("#EFF2F6")
                    isAntiAlias = true
                    style = Paint.Style.FILL
                }

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Applies to every item, including the last, since no position is checked
                    // here.
                    outRect.bottom = dividerHeight
                }

                override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    val childCount = parent.childCount
                    for (i in 0 until childCount) {
                        val child = parent.getChildAt(i)
                        // Children with no adapter position, such as items being removed, get no
                        // divider drawn.
                        if ((child.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition == RecyclerView.NO_POSITION) {
                            continue
                        }
                        parent.layoutManager?.getDecoratedBoundsWithMargins(child, childBounds)
                        // The divider sits in the strip below the item that getItemOffsets
                        // reserved, so the rect is moved to end at the decorated bottom and span
                        // exactly dividerHeight.
                        childBounds.top = childBounds.bottom - dividerHeight
                        canvas.drawRect(childBounds, dividerPaint)
                    }
                }
            })
        }
        layout.run {
            // Each load-more starts a new request with whatever currentPage holds at that moment.
            smartRefreshLayout.setOnLoadMoreListener { loadData() }
            closedIcon.setOnClickListener {
                requireActivity().finish()
            }
        }
        loadData()
    }

    private fun loadData() {
        // Request body with the page number, a fixed page size of 20 and a fixed platform value.
        val body = ArrayMap<String, String>().apply {
            put("current", currentPage.toString())
            put("pageSize", "20")
            put("platform", "2")
        }
        createApi().postJsonResponse("/qzd-bff-app/qzd/v1/app/version/findAllData", body)
            .asSafeFlow(WrapVersion::class.java)
            .transform<WrapVersion, ListX<Version>> {
                // A response without data becomes an exception, so it reaches catch and is handled
                // as a failure rather than an empty page.
                emit(it.data ?: throw NullPointerException("$it cannot map to null"))
            }
            .flowOn(Dispatchers.IO)
            .onEach { renderPage(it) }
            .map { it.records }
            .onEach {
                // Runs after renderPage has already advanced currentPage, so these records belong
                // to the page just received.
                layout.showList()
                adapter.addItems(it)
            }
            .catch {
                // Also receives exceptions thrown inside renderPage or addItems, since they run
                // upstream of catch; the flow ends after this.
                showError(it)
            }
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.CREATED)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun renderPage(data: ListX<Version>) {
        val smartRefreshLayout = layout.smartRefreshLayout
        smartRefreshLayout.finishLoadMore(true)
        // For example, a response reporting current 3 makes the next load-more ask for page 4.
        currentPage = (data.current + 1)
        if (data.records.isEmpty()) {
            // An empty page stops further load-more attempts.
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshLayout.setEnableLoadMore(true)
            smartRefreshLayout.setNoMoreData(false)
        }
    }

    private fun showError(e: Throwable) {
        val smartRefreshLayout = layout.smartRefreshLayout
        smartRefreshLayout.finishLoadMore(false)
        // Once any page has loaded, the list stays visible and only the footer reports the
        // failure.
        if (currentPage <= 1) {
            layout.showError {
                layout.showLoading()
                loadData()
            }
        }
    }
}
