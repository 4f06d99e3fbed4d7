/*
 * Runs a paged company search from the input field. Each text change starts a first-page search,
 * the paging helper asks for later pages with the saved keyword, and results fill the adapter.
 * State goes both to the content view and to the shared state view model, and a picked company
 * goes to the shared selection view model. Subscriptions are kept in a CompositeDisposable that is
 * cleared with the view.
 */
package com.rallato.clientapp.dialog

import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import app.util4.KeyboardUtils
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.dialog.mvi.CompanyAssociateSearchRepository
import com.rallato.clientapp.dialog.mvi.CompanyAssociateSearchState
import com.rallato.clientapp.dialog.mvi.CompanyAssociateSearchStateViewModel
import com.rallato.clientapp.dialog.mvi.CompanyShareViewModel
import com.rallato.clientapp.dialog.rv.CompanyAssociateBottomAdapter
import com.rallato.clientapp.dialog.rv.CompanyAssociateLayoutManager
import com.rallato.clientapp.dialog.view.CompanyAssociateBottomContentLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 企业联想内容：输入企业全称，按输入联想企业，选中一家即交给页面共享的 [CompanyShareViewModel]。
 * Shown in the company-association page and in its bottom sheet; the search state goes to
 * [CompanyAssociateSearchStateViewModel] for the host's buttons.
 */
class CompanyAssociateBottomContentFragment : SimpleFragment<CompanyAssociateBottomContentLayout>() {

    /**
     * Scoped to the activity, so the host and this fragment see the same instances.
     */
    private val shareViewModel: CompanyShareViewModel by activityViewModels()
    private val stateViewModel: CompanyAssociateSearchStateViewModel by activityViewModels()
    private val repository = CompanyAssociateSearchRepository()
    /**
     * The row callback forwards the tapped company to onCompanySelected.
     */
    private val adapter by lazy { CompanyAssociateBottomAdapter { onCompanySelected(it) } }
    /**
     * Lazy because it reads contentView, which exists only once the view is created. Load-more
     * repeats the saved keyword with isFirstPage false, so results are appended.
     */
    private val pagingHelper by lazy {
        PagingDataHelper(
            contentView.companySmartLayout,
            20,
            0.5f,
            view = contentView.companySmartLayout.associateCompanyRv,
            loadMoreCallback = { search(keyword, false) }
        )
    }
    /**
     * The last searched text, reused by reload and by load-more.
     */
    private var keyword = ""
    private var searchDisposable: Disposable? = null
    private val disposables = CompositeDisposable()

    override fun createFallbackView(): CompanyAssociateBottomContentLayout {
        return CompanyAssociateBottomContentLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun initViews() {
        contentView.companySmartLayout.associateCompanyRv.apply {
            layoutManager = CompanyAssociateLayoutManager(context)
            adapter = this@CompanyAssociateBottomContentFragment.adapter
        }
        contentView.hideStateView()
    }

    override fun initListeners() {
        // Every edit restarts the search from page one.
        contentView.companyInputTv.doAfterTextChanged { search(it?.toString().orEmpty()) }
        // Retry repeats the last keyword from page one.
        contentView.stateView.reload = { search(keyword) }
    }

    /** The typed company name; null once the view is gone. */
    fun getInputText(): String? = view?.let { contentView.companyInputTv.text?.toString() }

    /** The host is closing: the keyboard goes with it. */
    fun handleDismiss() {
        // Without a view there is nothing to hide the keyboard from, so the call is skipped.
        view?.let { KeyboardUtils.hideKeyboardFromView(it) }
    }

    private fun onCompanySelected(company: Company) {
        shareViewModel.selectCompany(company)
    }

    private fun search(curKey: String, isFirstPage: Boolean = true) {
        keyword = curKey
        if (isFirstPage) {
            // Dropping the earlier request keeps an older keyword's answer from overwriting the
            // newer list.
            searchDisposable?.dispose()
            adapter.updateData(emptyList())
            // The paging helper is reset before any request, so the next load counts from page
            // one.
            pagingHelper.reset()
        }
        // A blank input searches nothing and shows no state.
        if (curKey.isBlank()) {
            // The list was already cleared above, so a blank field shows neither rows nor a state.
            contentView.hideStateView()
            return
        }
        if (isFirstPage) {
            contentView.showLoadingState()
            stateViewModel.setSearchState(CompanyAssociateSearchState.Loading)
        }
        // isFirstPage is passed to both handlers, so a later page appends and a later-page failure
        // leaves the list as it is.
        searchDisposable = repository.searchCompanies(curKey, pagingHelper)
            .subscribe({ onCompaniesLoaded(isFirstPage, it) }, { onSearchError(isFirstPage) })
        // Also added to the composite, so onDestroyView disposes it.
        searchDisposable!!.addTo(disposables)
    }

    private fun onCompaniesLoaded(isFirstPage: Boolean, companies: List<Company>) {
        // A later page only appends; the state view and the shared state stay as they were.
        if (!isFirstPage) {
            adapter.addData(companies)
            return
        }
        adapter.updateData(companies)
        // For example, a keyword with no matches gives an empty list, which shows the empty view
        // and sends NoFound.
        if (companies.isEmpty()) {
            contentView.showEmptyState()
            stateViewModel.setSearchState(CompanyAssociateSearchState.NoFound)
        } else {
            contentView.hideStateView()
            stateViewModel.setSearchState(CompanyAssociateSearchState.ShowContent)
        }
    }

    private fun onSearchError(isFirstPage: Boolean) {
        // A failed later page shows nothing and keeps the rows already loaded.
        if (isFirstPage) {
            contentView.showFailedState()
            stateViewModel.setSearchState(CompanyAssociateSearchState.LoadFail)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose leaves the composite usable if the view is created again.
        disposables.clear()
    }
}
