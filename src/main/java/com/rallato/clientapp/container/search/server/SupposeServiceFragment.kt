/*
 * Shows a two-column grid of suggested searches fed by a SearchServerViewModel that belongs to the
 * parent fragment. onViewCreated sets up a grid where isSingle entries take the whole row, adds
 * item spacing, and observes the view model. Each emission replaces the adapter's list, redraws
 * it, and sends a show event listing the results unless the emission's first value is true.
 */
package com.rallato.clientapp.container.search.server

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.container.search.SearchServerViewModel
import com.rallato.clientapp.container.search.bean.WantSearch
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter

import app.ui4.QzdContext

class SupposeServiceFragment : Fragment() {

    companion object Factory {

        fun create(): SupposeServiceFragment {
            return SupposeServiceFragment()
        }

    }

    private lateinit var recyclerView: RecyclerView

    private val iconSize by lazy {
        requireActivity().resources.getDimensionPixelOffset(R.dimen.common_32)
    }

    private val viewModel by lazy {
        // Scoped to the parent fragment, so this fragment gets the view model instance held by the
        // parent; requireParentFragment throws if there is no parent fragment.
        ViewModelProvider(requireParentFragment())[SearchServerViewModel::class.java]
    }

    private val adapter by lazy {
        BaseAdapter<WantSearch>(
            mViewHolderHelper = ViewHolderHelper(
                QzdContext.createBuilder().setTarget(this).build()
            )
        )
    }

    /**
     * Sends one show event with fixed page, module and button values; only otherMsg varies, and
     * here it is the comma-joined results of the current list.
     */
    private fun trackShowEvent(otherMsg: String) {
        val event = SC_EVENT_00078()
        event.pageName = requireActivity().javaClass.name
        event.pageTitle = "APP综合搜索中间页"
        event.otherMsg = otherMsg
        event.buttonName = "猜你想搜"
        event.moduleName = "猜你想搜"
        event.track_sign = "ageneral.b2094.c3339.show.SC_EVENT_00078"
        event.requirement_id = "389"
        SensorsTracker.track(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_suppose_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        val manager = GridLayoutManager(requireContext(), 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // An isSingle entry takes both spans and fills a row alone; others take one span,
                // so two share a row.
                return if (adapter.datas[position].isSingle) 2 else 1
            }
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing = resources.getDimensionPixelOffset(R.dimen.common_11)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every item gets a top offset equal to the icon size, whatever its span.
                outRect.top = iconSize
                val position = parent.getChildAdapterPosition(view)
                if (manager.spanSizeLookup.getSpanSize(position) == 1) {
                    // 半栅格的情况处理左右间距
                    val params = view.layoutParams as GridLayoutManager.LayoutParams
                    // For half-width items the gap goes on the inner side: spanIndex 0 gets
                    // spacing on its right, the other column on its left, giving twice common_11
                    // between them.
                    if (params.spanIndex == 0) {
                        outRect.right = spacing
                    } else {
                        outRect.left = spacing
                    }
                } else {
                    outRect.right = 0
                    outRect.left = 0
                }
            }
        })
        viewModel.getWantSearch().observe(viewLifecycleOwner) {
            // The whole list is replaced and notifyDataSetChanged redraws everything, as no
            // per-item diff is made.
            adapter.datas.clear()
            adapter.datas.addAll(it.second)
            adapter.notifyDataSetChanged()
            // Skipped when the pair's first value is true; for results "a" and "b" otherMsg
            // becomes "a,b".
            if (!it.first) {
                trackShowEvent(adapter.datas.joinToString(",") { it.result })
            }
        }
    }


}
