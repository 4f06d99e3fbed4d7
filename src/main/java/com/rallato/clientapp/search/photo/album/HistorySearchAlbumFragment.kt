/*
 * Shows the user's image-search history as a three-column grid of image URLs. initView sets the
 * title, padding, adapter and clear button, then shows a loading state. initData fetches the
 * history off the main thread and either fills the adapter or shows the empty state. Tapping a
 * cell parses its URL and forwards it through the base class. The clear button calls the delete
 * endpoint and switches to the empty state on success.
 */
package com.rallato.clientapp.search.photo.album

import android.annotation.SuppressLint
import android.net.Uri

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.photo.album.adapter.AlbumDecoration
import com.rallato.clientapp.search.photo.album.adapter.HistorySearchAlbumAdapter
import com.rallato.clientapp.search.photo.album.bean.HistorySearchImageBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import app.util4.ClickGuard
import app.util4.ToastUtils

class HistorySearchAlbumFragment : AlbumBaseFragment() {

    /**
     * Lazy, so one adapter and its item list belong to the fragment and are reused if the view is
     * rebuilt.
     */
    private val adapterLazy = lazy(::createAdapter)

    override fun initData() {
        createApi()
                .get("/qzd-bff-patent/app/image-search/history")
                .asSafeFlow(HistorySearchImageBean.Wrapper::class.java)
                .map {
                    // Entries without a url become empty strings, so the list keeps one cell per
                    // returned entry.
                    it.data.map { it.url.orEmpty() }
                }
                .flowOn(Dispatchers.IO)
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .onEach {
                    // An empty list counts as "no history". It shows the empty state and leaves
                    // the adapter untouched.
                    if (it.isEmpty()) {
                        contentView.showEmptyState()
                    } else {
                        replaceHistoryItems(it)
                        contentView.hideStateView(true)
                    }
                }
                .catch {
                    // catch sits after onEach, so errors raised while updating the view also end
                    // here and fall back to the empty state.
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), it.message)
                    contentView.showEmptyState()
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun initView() {
        contentView.showHint = true
        contentView.titleTv.text = "历史记录"
        contentView.rv.apply {
            with(resources) {
                val norm = getDimensionPixelOffset(R.dimen.common_24)
                val topPadding = getDimensionPixelOffset(R.dimen.common_4)
                setPadding(norm, topPadding, norm, 0)
            }
            adapter = this@HistorySearchAlbumFragment.getAdapter()
            // Three columns per row.
            layoutManager = GridLayoutManager(context, 3)
            // Adds the decoration only once, even if initView runs again on the same list.
            if (itemDecorationCount == 0) {
                addItemDecoration(AlbumDecoration(context, false))
            }
        }
        // Stays visible until initData's flow shows either the list or the empty state.
        contentView.showLoadingState()
        contentView.clearTv.setOnClickListener {
            // ignore repeated clicks
            if (ClickGuard.isWithinInterval()) {
                return@setOnClickListener
            }
            clearHistory()
        }
    }

    private fun createAdapter() =
            HistorySearchAlbumAdapter(::onItemClick)

    private fun onItemClick(url: String) {
        forwardUri(Uri.parse(url))
    }

    private fun getAdapter() = adapterLazy.value

    private fun clearHistory() {
        createApi()
            .get("/qzd-bff-patent/app/image-search/del/history")
            .asSafeFlow(StringBean::class.java)
            .map { true }
            .flowOn(Dispatchers.IO)
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.CREATED)
            .onEach {
                // Only the state view changes here. The adapter's items stay as they were.
                contentView.showEmptyState()
            }
            .catch {
                // On failure, the current list stays on screen.
                ToastUtils.showShortToastIfNotEmpty(requireContext(), it.message)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun replaceHistoryItems(items: List<String>) {
        // Fills the adapter's own list in place, then redraws every cell; the full redraw is why
        // the lint warning is suppressed.
        getAdapter().items.run {
            clear()
            addAll(items)
        }
        getAdapter().notifyDataSetChanged()
    }

}
