/*
 * Holds Compose state for a screen that browses departments by category and also offers a keyword
 * search over departments. Category, department and search lists are paged flows from
 * DepartmentRepository, collected on the base scope; each page is appended and sets a LoadStatus,
 * which callers can also receive through a callback. Choosing a category that has an id resets
 * department paging and loads its first page. enterCategory and openDepartment store the current
 * selection or search before leaving, restoreState writes those back, and reset returns to the
 * "全部" selection and page 1.
 */
package com.melrinex.feature.search.content.channel.content.policy.department.mvvm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.melrinex.lib.view.LoadStatus
import repository.ChannelRepository as BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.JsonObject

class DepartmentVM : BaseViewModel() {

    private val repository = DepartmentRepository()

    /**
     * Search key stored by openDepartment and written back to searchKey by restoreState;
     * enterCategory and reset clear it.
     */
    private var searchKeyCache: String? = null

    /**
     * Search results stored by openDepartment; restoreState uses an empty list when this is null.
     */
    private var savedDepartments : List<Department>?= null


    var categories by mutableStateOf<List<Department>>(emptyList())

    var departments by mutableStateOf<List<Department>>(emptyList())

    var categoryState by mutableStateOf(LoadStatus.IDEA)
        private set

    var departmentState by mutableStateOf(LoadStatus.IDEA)
        private set

    /**
     * Next category page to request; after each response it becomes page.current + 1.
     */
    var categoryPage: Int = 1

    private var departmentPage: Int = 1

    /**
     * 查询条件
     */
    var selectedCategory: Department? by mutableStateOf(
        Department(
            categoryName = "全部"
        )
    )
        private set

    /**
     * 当前选中的科室标
     */
    var lastDepartment: Department? by mutableStateOf<Department?>(null)
        private set


    /**
     * 进入科室前的分类
     */
    var stashedCategory: Department? by mutableStateOf<Department?>(null)
        private set

    /**
     * 进入科室前的科室
     */
    var stashedDepartment: Department? by mutableStateOf<Department?>(null)
        private set

    private var searchPage = 1

    var searchState by mutableStateOf(LoadStatus.IDEA)

    var searchResults by mutableStateOf<List<Department>>(emptyList())

    var searchKey by mutableStateOf<String?>(null)
        private set





    fun loadCategory(call: ((LoadStatus) -> Unit)? = null) {
        // Only the first page shows LOADING, so later pages keep the list's current state while
        // they load.
        if (categoryPage <= 1) categoryState = LoadStatus.LOADING
        repository.getCategory(categoryPage)
            .flowOn(Dispatchers.IO)
            .onEach { page ->
                categories = (if (page.current == 1) listOf(
                    Department(
                        categoryName = "全部"
                    )
                ) else categories) + page.records.orEmpty()
                // The check uses categoryPage before it advances. For example, with current 1 and
                // pages 3 and categoryPage 1, the list becomes "全部" plus the records, the state is
                // SUCCEED and categoryPage becomes 2. On page 3 of 3, 3 < 3 fails and the state is
                // NO_MORE.
                categoryState =
                    if (categoryPage < page.pages) LoadStatus.SUCCEED else LoadStatus.NO_MORE
                categoryPage = page.current + 1
                call?.invoke(categoryState)
            }
            .catch {
                categoryState = LoadStatus.FAILURE
                call?.invoke(categoryState)
            }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)
    }


    fun loadDepartment(params: JsonObject, call: ((LoadStatus) -> Unit)? = null) {
        // A selection without a categoryId, such as "全部", empties the list and sends no request.
        if (selectedCategory?.categoryId.isNullOrEmpty()) {
            departments = emptyList()
        } else {
            if (isFirstPage()) {
                departmentState = LoadStatus.LOADING
                departments = emptyList()
            }
            repository
                .getDepartments(departmentPage, selectedCategory!!.categoryId.orEmpty(), params)
                .flowOn(Dispatchers.IO)
                .onEach { page ->
                    departments = if (isFirstPage()) {
                        page.records.orEmpty()
                    } else {
                        departments + page.records.orEmpty()
                    }
                    departmentState =
                        if (departmentPage < page.pages) LoadStatus.SUCCEED else LoadStatus.NO_MORE
                    // The callback runs before departmentPage advances, so during the callback the
                    // page number still refers to the page just loaded.
                    call?.invoke(departmentState)
                    departmentPage = page.current + 1
                }
                .catch {
                    departmentState = LoadStatus.FAILURE
                    call?.invoke(departmentState)
                }
                .flowOn(Dispatchers.Main)
                .launchIn(scope)
        }
    }


    /**
     * 选择分类
     */
    fun selectDepartment(department: Department, params: JsonObject): Boolean {
        lastDepartment = null
        departmentPage = 1
        return if (department.categoryId.isNullOrEmpty()) {
            selectedCategory = department
            true
        } else {
            selectedCategory = department
            loadDepartment(params)
            false
        }
    }

    fun reset() {
        selectedCategory = Department(
            categoryName = "全部"
        )
        lastDepartment = null
        stashedCategory = null
        stashedDepartment = null
        categoryPage = 1
        departmentPage = 1
        searchKeyCache = null
        savedDepartments = null
    }


    /**
     * Stores the current category and the given department for restoreState. It also clears the
     * stored search and the results, so a later restore brings back an empty search.
     */
    fun enterCategory(department: Department) {
        lastDepartment = department
        stashedCategory = selectedCategory
        stashedDepartment = lastDepartment
        searchKeyCache = null
        savedDepartments = null
        searchResults = emptyList()
    }

    /**
     * Stores the search key and results instead of a category. Because stashedCategory is null,
     * restoreState leaves selectedCategory null.
     */
    fun openDepartment(department: Department) {
        departments = emptyList()
        lastDepartment = department
        selectedCategory = null
        stashedDepartment = lastDepartment
        stashedCategory = null
        searchKeyCache = searchKey
        savedDepartments = searchResults
    }

    fun restoreState() {
        // Null stashes are skipped, so the current selections stay as they are.
        stashedCategory?.let { selectedCategory = it }
        stashedDepartment?.let { lastDepartment = it }
        searchKey = searchKeyCache
        searchResults = savedDepartments ?: emptyList()
        // searchState changes only when there are restored results; otherwise it keeps its current
        // value.
        if (searchResults.isNotEmpty()) {
            searchState = LoadStatus.SUCCEED
        }
    }

    /**
     * 是否加载第一页
     */
    private fun isFirstPage(): Boolean {
        return departmentPage <= 1
    }

    /**
     * Restarts at page 1 with empty results. A null or empty key sets IDEA and sends no request.
     */
    fun search(searchKey: String?) {
        this.searchKey = searchKey
        searchPage = 1
        searchResults = ArrayList()
        if (searchKey.isNullOrEmpty()) {
            searchState = LoadStatus.IDEA
        } else {
            searchState = LoadStatus.LOADING
            repository
                .search(searchKey, searchPage)
                .flowOn(Dispatchers.IO)
                .onEach {
                    searchResults = it.records.orEmpty()
                    searchPage += 1
                    // For example, page 1 of 1 gives NO_MORE and page 1 of 4 gives SUCCEED.
                    searchState =
                        if (it.current < it.pages) LoadStatus.SUCCEED else LoadStatus.NO_MORE
                }
                .catch {
                    searchState = LoadStatus.FAILURE
                }
                .flowOn(Dispatchers.Main)
                .launchIn(scope)
        }
    }

    /**
     * Needs a non-null searchKey from an earlier search. It appends to searchResults and reports
     * status only through call, leaving searchState unchanged.
     */
    fun loadMoreSearch(call: (LoadStatus) -> Unit) {
        repository
            .search(searchKey!!, searchPage)
            .flowOn(Dispatchers.IO)
            .onEach {
                searchResults += it.records.orEmpty()
                if (it.current < it.pages) {
                    call.invoke(LoadStatus.SUCCEED)
                } else {
                    call.invoke(LoadStatus.NO_MORE)
                }
                searchPage += 1
            }
            .catch {
                call.invoke(LoadStatus.FAILURE)
            }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)
    }


}
