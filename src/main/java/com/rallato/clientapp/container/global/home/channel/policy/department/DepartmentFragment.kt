/*
 * Lets the user choose a department in two steps, first a category list and then that category's
 * departments, or by keyword search. Every request goes through a presenter, which answers through
 * the DepartmentView callbacks; those append to adapters or show loading, error or empty states.
 * Selections, list contents and page numbers live in a store held by an activity-scoped ViewModel,
 * so a recreated view can rebuild its lists from it. If a restore fails, the lists are loaded
 * fresh. A choice is written to the store, reported to the parent and the result listener, and
 * then the fragment dismisses itself.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department

import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.department.DepartmentPresenter
import app.department.DepartmentPresenterImpl
import app.department.DepartmentView
import com.rallato.clientapp.common.textChanges
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.commonres.R
import com.rallato.clientapp.container.global.home.channel.policy.department.bean.Department
import com.rallato.clientapp.container.global.home.channel.policy.department.search.SearchResultAdapter
import com.rallato.clientapp.container.global.home.channel.view.StateLayout
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class DepartmentFragment : Fragment(), DepartmentView {

    /**
     * Set only through attachPresenter; the fragment keeps no other reference to the presenter it
     * constructs in onViewCreated, and onDestroyView calls it, so it must be attached by then.
     */
    private lateinit var presenter: DepartmentPresenter

    /**
     * The department layout inside the outer container, while contentLayout is the outer container
     * itself and carries the loading and error states for the first level.
     */
    private lateinit var layout: DepartmentLayout
    private lateinit var contentLayout: StateLayout

    /**
     * Adapter built with mode 0 in onViewCreated; departmentAdapter uses mode 1, and both read the
     * shared store.
     */
    private lateinit var categoryAdapter: DepartmentAdapter

    private lateinit var departmentAdapter: DepartmentAdapter
    private lateinit var searchAdapter: SearchResultAdapter

    /**
     * Each helper uses a page size of 10 and a list, and its lambda runs the matching load. Each
     * reads layout when first used, so none may be touched before onCreateView assigns layout.
     */
    private val firstLevelPaging by lazy {
        createFirstLevelPaging()
    }
    private val secondLevelPaging by lazy {
        createSecondLevelPaging()
    }
    private val searchPaging by lazy {
        createSearchPaging()
    }

    /**
     * The owner is the activity, so the ViewModel and its store outlive this fragment's view and
     * the fragment itself.
     */
    private val viewModel by viewModels<DepartmentViewModel>(
        ownerProducer = { requireActivity() }
    )
    private val departmentStore by lazy {
        viewModel.selection
    }

    /**
     * The last text the input watcher acted on; an equal emission is skipped, so the same query is
     * not searched twice.
     */
    private var searchKeyword: String? = null
    /**
     * Parsed from the "condition" argument; every key is copied into each request by
     * addConditionParams.
     */
    private var condition: JSONObject? = null

    private var checkedLevel: String? = null
    private var style: Int = 0

    /**
     * Cleared in onDestroy rather than onDestroyView, so the listener survives view recreation.
     */
    private var resultListener: ((DepartmentFilterStore) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is missing, so a fragment without arguments uses the first
        // layout.
        style = arguments?.getInt("style") ?: 0
        val str = arguments?.getString("condition")

        // JSONObject(String) throws JSONException for malformed text, which would fail onCreate.
        condition = if (str != null) JSONObject(str) else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A style of 0 picks DepartmentDialogLayout and any other value picks
        // DepartmentBottomDialogLayout. Both branches assign layout and contentLayout before
        // returning, which the lazy paging helpers depend on.
        if (style == 0) {
             val layout = DepartmentDialogLayout(requireContext()).apply {
                this@DepartmentFragment.layout = this.departmentLayout
                onDismissRegionListener = {
                    onFirstDismiss()
                }
            }
            contentLayout = layout
            return layout
        } else {
            val layout = DepartmentBottomDialogLayout(requireContext()).apply {
                this@DepartmentFragment.layout = this.departmentLayout
                onDismissRegionListener = {
                    onSecondDismiss()
                }
            }
            contentLayout = layout
            return layout
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resultListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the tag set by onInputFocusChanged. Lists and pages are saved before the view
        // goes away so that restoreSelections can rebuild them later.
        requireActivity().window.decorView.setTag(R.id.tag_unhandled_key_listeners, null)
        saveSelections()
        presenter.onDestroy()
    }

    private fun createFirstLevelPaging(): PagingDataHelper {
        return PagingDataHelper(
            layout.refreshLayout,
            10,
            0.5f,
            layout.firstLevel,
        ) { onFirstLevelRefresh(it) }
    }

    private fun createSecondLevelPaging(): PagingDataHelper {
        return PagingDataHelper(
            layout.secondLevelLayout.refreshLayout,
            10,
            0.5f,
            layout.secondLevelLayout.recyclerView,
        ) { onSecondLevelRefresh(it) }
    }

    private fun createSearchPaging(): PagingDataHelper {
        return PagingDataHelper(
            layout.searchLayout.refreshLayout,
            10,
            0.5f,
            layout.searchLayout.recyclerView,
        ) { onSearchRefresh(it) }
    }

    /**
     * Stores the current results, page and input text so restoreSearch can show the same list
     * again.
     */
    private fun submitSearch() {
        val searchResult = searchAdapter.items
        departmentStore.saveSearch(
            searchResult,
            searchPaging.currentPage,
            layout.input.text.toString(),
        )
    }

    /**
     * The keyword defaults to the current input text. Condition keys are added after it, so a
     * condition key named "keyword" overwrites the typed text.
     */
    private fun doSearch(keyword: String = layout.input.text.toString()) {
        val conditions = ArrayMap<String, String>().apply {
            put("keyword", keyword)
            addConditionParams(this)
        }
        presenter.refreshDepartments(conditions, searchPaging)
    }

    /**
     * Both a first load and later pages run the same request; the Boolean is not consulted.
     */
    private fun onSearchRefresh(first: Boolean) {
        doSearch()
    }

    private fun observeInputChanges() {
        // With a 50 ms debounce, typing "a" then "b" quickly yields one emission, "ab". A null
        // text is treated as "".
        layout.input.textChanges().debounce(50).onEach {
            val str = it?.toString() ?: ""

            if (str == searchKeyword) {
                return@onEach
            }
            searchKeyword = str

            // Non-empty text shows the search panel with cleared results and reset paging. Empty
            // text only hides the panel and leaves the old results in the adapter.
            if (str.isNotEmpty()) {
                layout.searchLayout.visibility = View.VISIBLE
                searchAdapter.clearItems()
                searchAdapter.keyword = str
                layout.searchLayout.showLoading()
                searchPaging.reset()
                // The same request as retry and paging: the keyword plus the fragment conditions.
                doSearch(str)
            } else {
                layout.searchLayout.visibility = View.GONE
            }
        }.launchIn(getViewLifecycleScope())
    }

    /**
     * Values are read with optString, so a JSON number 5 is sent as "5". A key already in the map,
     * such as categoryId, is replaced by a condition key of the same name.
     */
    private fun addConditionParams(origin: ArrayMap<String, String>) {
        condition?.let { body ->
            val keys = body.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                origin[key] = body.optString(key)
            }
        }
    }

    /**
     * A parent fragment implementing this receives dismiss and selection events instead of the
     * fragment removing itself.
     */
    interface ParentCallback {
        fun onDismissRequest()
        fun onResultSelected()
    }

    private fun notifySelection() {
        (parentFragment as? ParentCallback)?.onResultSelected()
        // The listener receives the live store instead of a snapshot of it.
        resultListener?.invoke(this.departmentStore)
    }

    private fun dismissFragment() {
        val parent = parentFragment
        if (parent is ParentCallback) {
            parent.onDismissRequest()
        } else {
            // Without a ParentCallback parent, the fragment removes itself synchronously, even
            // when state has already been saved.
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitNowAllowingStateLoss()
        }
    }

    private fun loadFirstLevel() {
        // The full loading view appears only for the first page; later pages rely on the refresh
        // layout's own indicator.
        if (firstLevelPaging.isFirstPage()) {
            contentLayout.showLoading()
        }
        presenter.loadCategories(firstLevelPaging)
    }

    private fun loadSecondLevel() {
        // Without a primary department nothing is requested, and a null categoryId is sent as "".
        departmentStore.getPrimaryDepartment()?.let { department ->
            if (secondLevelPaging.isFirstPage()) {
                layout.secondLevelLayout.showLoading()
            }
            val conditions = ArrayMap<String, String>().apply {
                put("categoryId", department.categoryId ?: "")
                addConditionParams(this)
            }
            presenter.loadDepartments(conditions, secondLevelPaging)
        }
    }

    private fun onSearchClick(v: View) {
        doSearch()
    }

    private fun onFirstLevelRetry(v: View) {
        loadFirstLevel()
    }

    private fun onSecondLevelRetry(v: View) {
        loadSecondLevel()
    }

    private fun onFirstDismiss() {
        dismissFragment()
    }

    private fun onSecondDismiss() {
        dismissFragment()
    }

    /**
     * The second list is cleared and its paging reset before anything else, so items from the
     * previous category never mix with the new ones.
     */
    private fun onCategorySelected(data: Department) {
        departmentStore.setPrimaryDepartment(data)
        departmentAdapter.clearItems()
        secondLevelPaging.reset()

        // An entry with neither id counts as a finished choice and closes the picker. If it equals
        // the first saved selection, the method returns without notifying, and the picker stays
        // open.
        if (data.departmentId.isNullOrEmpty() && data.categoryId.isNullOrEmpty()) {
            if (departmentStore.getSavedSelections()[0] == data) {
                return
            }
            departmentStore.saveSelection()
            saveSelections()
            notifySelection()
            dismissFragment()
        } else {
            // An entry with only a departmentId has nothing to page, so loading more is switched
            // off and marked finished.
            if (!data.categoryId.isNullOrEmpty()) {
                loadSecondLevel()
            } else {
                layout.secondLevelLayout.refreshLayout.apply {
                    setEnableLoadMore(false)
                    finishLoadMore(true)
                }
            }
        }
    }

    /**
     * Picking a second-level entry is always final: it is committed, reported, and the picker
     * closes.
     */
    private fun onDepartmentSelected(data: Department) {
        departmentStore.setSecondaryDepartment(data)
        departmentStore.saveSelection()
        notifySelection()
        dismissFragment()
    }

    private fun onInputFocusChanged(v: View, focus: Boolean) {
        // Focus sets the decor view tag to "inputDepartment". Losing focus hides the keyboard and
        // clears the tag to null.
        val tag = when {
            focus -> "inputDepartment"
            else -> {
                (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                    requireActivity().window.decorView.windowToken,
                    0
                )
                null
            }
        }
        requireActivity().window.decorView.setTag(R.id.tag_unhandled_key_listeners, tag)

    }

    /**
     * The keyword is read before the store calls. The search snapshot is saved before startSearch,
     * and only then are listeners notified and the picker closed.
     */
    private fun onSearchResultSelected(data: Department) {
        val keyword = layout.input.text.toString()

        departmentStore.selectSecondaryOnly(data)
        submitSearch()
        departmentStore.startSearch(keyword)
        notifySelection()
        dismissFragment()
    }

    private fun onFirstLevelRefresh(first: Boolean) {
        loadFirstLevel()
    }

    private fun onSecondLevelRefresh(first: Boolean) {
        loadSecondLevel()
    }

    /**
     * Restores run as flows on the view lifecycle scope. When restoring fails, catch falls back to
     * a normal first-level load.
     */
    private fun restoreSelections() {
        departmentStore.restoreCategory()
            .onEach {
                contentLayout.clearStateViews()
                // The saved page is passed with Int.MAX_VALUE for the other two arguments.
                firstLevelPaging.update(it.current, Int.MAX_VALUE, Int.MAX_VALUE)
                categoryAdapter.appendItems(it.category)
                // 滚动到当前选中项
                layout.firstLevel.scrollToPosition(
                    categoryAdapter.getItems().indexOfFirst { department ->
                        department == departmentStore.getPrimaryDepartment()
                    }
                )
            }.catch {
                loadFirstLevel()
            }.launchIn(getViewLifecycleScope())
        // The second level is restored only for a primary entry other than the root; for the root
        // the department list stays empty.
        if (departmentStore.getPrimaryDepartment() != null && departmentStore.getPrimaryDepartment() != departmentStore.getRootDepartment()) {
            departmentStore.restoreDepartment()
                .onEach {
                    layout.secondLevelLayout.clearStatusViews()
                    secondLevelPaging.update(it.current, Int.MAX_VALUE, Int.MAX_VALUE)
                    departmentAdapter.appendItems(it.category)
                    // 滚动到当前选中项
                    layout.secondLevelLayout.recyclerView.scrollToPosition(
                        departmentAdapter.getItems().indexOfFirst { department ->
                            department == departmentStore.getSecondaryDepartment()
                        }
                    )
                }.catch {
                    loadSecondLevel()
                }.launchIn(getViewLifecycleScope())
        }
    }

    /**
     * The input watcher is started in every branch. When a saved query exists, searchKeyword and
     * the text are set first, so the watcher sees the restored text as already handled.
     */
    private fun restoreSearch() {
        if (!departmentStore.getSearchKey().isNullOrEmpty()) {
            departmentStore.restoreSearch()
                .onEach {
                    contentLayout.clearStateViews()
                    searchPaging.update(it.current, Int.MAX_VALUE, Int.MAX_VALUE)
                    searchKeyword = it.searchKey
                    searchAdapter.keyword = searchKeyword
                    searchAdapter.appendItems(it.category)
                    // 滚动到当前选中项
                    layout.searchLayout.recyclerView.scrollToPosition(
                        searchAdapter.items.indexOf(departmentStore.getSecondaryDepartment())
                    )
                    layout.searchLayout.visibility = View.VISIBLE
                    layout.input.setText(it.searchKey)
                    observeInputChanges()
                }.catch {
                    observeInputChanges()
                }.launchIn(getViewLifecycleScope())
        } else {
            observeInputChanges()
        }
    }

    /**
     * Both lists and their current pages are written, even when one of them is empty.
     */
    private fun saveSelections() {
        departmentStore.saveCategory(
            categoryAdapter.getItems(),
            firstLevelPaging.currentPage
        )

        departmentStore.saveDepartment(
            departmentAdapter.getItems(),
            secondLevelPaging.currentPage
        )
    }

    override fun showCategories(list: List<Department>) {
        // On the first page a root entry is built, registered in the store and placed at index 0.
        // For example, 10 loaded categories show as 11 rows; later pages are appended unchanged.
        if (firstLevelPaging.isFirstPage()) {
            contentLayout.clearStateViews()
            list.toMutableList().apply {
                val root = Department("", "全部", "", "全部")
                departmentStore.initRootDepartment(root)
                add(0, root)
                categoryAdapter.appendItems(this)
            }
        } else {
            categoryAdapter.appendItems(list)
        }
    }

    override fun attachPresenter(presenter: DepartmentPresenter) {
        this.presenter = presenter
    }

    fun setOnResultListener(listener: ((DepartmentFilterStore) -> Unit)?) {
        resultListener = listener
    }

    /**
     * Only a failure on the first page replaces the list with an error view whose retry reloads
     * the second level; msg is not displayed.
     */
    override fun showDepartmentsError(msg: String) {
        if (secondLevelPaging.isFirstPage()) {
            layout.secondLevelLayout.showError(::onSecondLevelRetry)
        }
    }

    /**
     * The retry for a failed first search page runs doSearch again with the current input text.
     */
    override fun showRefreshError(msg: String) {
        if (searchPaging.isFirstPage()) {
            layout.searchLayout.showError(::onSearchClick)
        }
    }

    override fun showRefreshedDepartments(list: List<Department>) {
        layout.searchLayout.clearStateViews()
        // An empty first page shows the empty view; the list is appended in every case.
        if (searchPaging.isFirstPage() && list.isEmpty()) {
            layout.searchLayout.showEmptyView()
        }
        searchAdapter.appendItems(list)
    }

    override fun showDepartments(list: List<Department>) {
        if (secondLevelPaging.isFirstPage()) {
            layout.secondLevelLayout.clearStatusViews()
        }
        this.departmentAdapter.appendItems(list)
    }

    override fun showCategoriesError(msg: String) {
        if (firstLevelPaging.isFirstPage()) {
            contentLayout.showError(::onFirstLevelRetry)
        }
    }

    /**
     * The store's selection is restored before the adapters are built, so they see the current
     * choice when they first bind. Search is restored before the category lists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        departmentStore.restoreSelection()
        // 创建 Presenter，引用不在此处保存
        DepartmentPresenterImpl(this)
        categoryAdapter = DepartmentAdapter(0, departmentStore) { data ->
            onCategorySelected(data)
        }
        departmentAdapter =
            DepartmentAdapter(1, departmentStore) {
                onDepartmentSelected(it)
            }
        layout.firstLevel.also { recyclerView ->
            recyclerView.adapter = categoryAdapter
        }
        layout.input.setClearFocusLisenner(::onInputFocusChanged)
        layout.secondLevelLayout.recyclerView.also { recyclerView ->
            recyclerView.adapter = departmentAdapter
        }
        layout.searchLayout.also { layout ->
            searchAdapter = SearchResultAdapter(departmentStore, ::onSearchResultSelected)
            layout.recyclerView.adapter = searchAdapter
        }
        restoreSearch()
        restoreSelections()
    }

    companion object {

        /**
         * The condition is stored as a string because the arguments Bundle cannot hold a
         * JSONObject. The listener is held in a field rather than in the arguments.
         */
        fun newInstance(
            condition: JSONObject,
            style: Int = 0,
            call: ((DepartmentFilterStore) -> Unit)? = null,
        ): DepartmentFragment {
            return DepartmentFragment().apply {
                arguments = bundleOf(
                    "condition" to condition.toString(),
                    "checkedLevel" to checkedLevel,
                    "style" to style,
                )
                setOnResultListener(call)
            }
        }
    }

}
