/*
 * Shows a paged list of companies that match a keyword, takes that keyword from a view model
 * shared with the parent fragment, and sends picks and list visibility back to it. Keywords from
 * viewModel.input flow into search, which queries the repository with the paging helper and fills
 * or extends the adapter. Load-more from the paging helper re-runs search with the stored keyword
 * until the helper's currentPage reaches 3. Every subscription joins one CompositeDisposable,
 * which is cleared when the view is destroyed.
 */
package com.rallato.clientapp.dialog

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.dialog.mvi.CompanyAssociateSearchRepository
import com.rallato.clientapp.dialog.mvi.CompanyShareViewModel
import com.rallato.clientapp.dialog.rv.CompanyAssociateAdapter
import com.rallato.clientapp.dialog.rv.CompanyAssociateLayoutManager
import com.rallato.clientapp.dialog.view.CompanyAssociateFragmentLayout
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.tencent.mars.xlog.Log
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 公司联想
 */
internal class CompanyAssociateContentFragment :
    SimpleFragment<CompanyAssociateFragmentLayout>() {

    /**
     * Scoped to the parent fragment, so this fragment and its parent read and write the same
     * input, selection and layout state.
     */
    private val viewModel by viewModels<CompanyShareViewModel>(ownerProducer = { requireParentFragment() })
    /**
     * Last keyword searched; load-more reuses it so later pages query the same text.
     */
    private var keyword = ""
    override fun initViews() {
        contentView.associateCompanyRv.apply {
            val paddingV = resources.getDimenPixelOffset(R.dimen.common_30)
            setPadding(0, paddingV, 0, paddingV)
            layoutManager = CompanyAssociateLayoutManager(context)
            // Lazy holder, so this and every search share one adapter instance.
            adapter = this@CompanyAssociateContentFragment.adapter.value
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                val AssociateCompanyItemSpacing =
                    this@apply.resources.getDimenPixelOffset(R.dimen.common_24)

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val params = view.layoutParams as RecyclerView.LayoutParams
                    // Gives every item side spacing, and top spacing on all but the first item, so
                    // the list padding alone sits above the first item.
                    val position = params.bindingAdapterPosition
                    outRect.left = AssociateCompanyItemSpacing
                    outRect.right = AssociateCompanyItemSpacing
                    if (position != 0) {
                        outRect.top = AssociateCompanyItemSpacing
                    }
                }
            })
        }
    }

    override fun initData() {

    }

    override fun initListeners() {
        // Each emitted keyword starts a fresh first-page search; collection runs in the view
        // lifecycle scope and ends with the view.
        viewModel.input.onEach {
            search(it)
        }.launchIn(viewLifecycleScope)
    }

    private val adapter = lazy { createAdapter() }

    private fun createAdapter(): CompanyAssociateAdapter {
        return CompanyAssociateAdapter {
            onCompanySelected(it)
        }
    }

    private fun onCompanySelected(company: Company) {
        viewModel.selectCompany(company)
        // An empty keyword takes the blank path in search, which empties and hides the list after
        // a pick.
        search("")
    }

    override fun createFallbackView(): CompanyAssociateFragmentLayout {
        return CompanyAssociateFragmentLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * 分页器
     */
    private val pagingHelper = lazy { createPagingHelper() }
    /**
     * Created lazily because it reads contentView, which exists only once the view is built.
     */
    private fun createPagingHelper(): PagingDataHelper {
        return PagingDataHelper(
            contentView,
            20,
            0.5f,
            view = contentView.associateCompanyRv,
            loadMoreCallback = {
                onLoadMoreResult(it)
            }
        )
    }


    /**
     * hasNext is only logged; the next page is always requested, and the page cap lives in search.
     */
    private fun onLoadMoreResult(hasNext: Boolean) {
        Log.d(TAG, "onLoadMore result:$hasNext")
        search(keyword, false)
    }


    /**
     * 搜索的repository
     */
    private val repository = CompanyAssociateSearchRepository()


    private var searchDisposable: Disposable? = null

    private fun search(curKey: String, isFirstPage: Boolean = true) {
        keyword = curKey
        // A blank keyword cancels any pending request, clears the list and hides it, without
        // querying.
        if (curKey.isBlank()) {
            searchDisposable?.dispose()
            adapter.value.updateData(emptyList())
            setListVisible(false)
            return
        }
        // Disposing the earlier request first keeps a late response for an old keyword from
        // landing in the new list.
        if (isFirstPage) {
            searchDisposable?.dispose()
            adapter.value.updateData(emptyList())
            pagingHelper.value.reset()
        }
        // When currentPage is 3 or more, load-more is finished and disabled instead of sending a
        // request.
        if (pagingHelper.value.currentPage >= 3) {
            contentView.finishLoadMore()
            contentView.setEnableLoadMore(false)
            return
        }
        Log.d(TAG, "pageData currentPage:${pagingHelper.value.currentPage}")
        // Passes the paging helper so the repository can read the paging state for this request.
        searchDisposable = repository.searchCompanies(curKey, pagingHelper.value)
            .subscribe({
                onAssociateListLoaded(isFirstPage, it)
            }, {
                onSearchError(it)
            })
        // Tracked in the composite so onDestroyView cancels it if it is still running.
        searchDisposable!!.addTo(disposables)
    }

    /**
     * clear() in onDestroyView disposes the contents but keeps the container usable if the view is
     * rebuilt.
     */
    private val disposables = CompositeDisposable()
    private fun onAssociateListLoaded(isFirstPage: Boolean, associateCompanies: List<Company>) {
        val hasData = associateCompanies.isNotEmpty()
        Log.d(
            TAG,
            "reqAssociateCompanyList isFirst:$isFirstPage currentPage:${pagingHelper.value.currentPage} size:${associateCompanies.size} "
        )

        // A first page replaces the list and decides visibility from emptiness; later pages only
        // append, so visibility stays as the first page set it.
        if (isFirstPage) {
            adapter.value.updateData(associateCompanies)
            setListVisible(hasData)
        } else {
            adapter.value.addData(associateCompanies)
        }
    }

    /**
     * A failed request hides the list and does not retry.
     */
    private fun onSearchError(t: Throwable) {
        Log.e(TAG, "reqAssociateCompanyList error:${t.message} ")
        setListVisible(false)
    }

    /**
     * The view model's layout state decides visibility, not this fragment.
     */
    private fun setListVisible(show: Boolean) {
        viewModel.setLayoutState(show)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    companion object {
        const val TAG = "CompanyAssociateFragment"
    }
}
