/*
 * Holds a two-level department filter: a working primary and secondary department, an optional
 * search key, a committed copy of the pair, and a root department that is set once. Setters change
 * the working pair, saveSelection commits it, and restoreSelection rolls the working pair back to
 * the last commit. Three cache entries hold JSON for department, category and search pages. The
 * save methods write these entries on IO through MainScope and return without waiting. The restore
 * methods read them back as flows that throw when the restored category is empty. Construction and
 * reset both delete all three entries.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department

import com.rallato.clientapp.common.common.cache.getCacheDataForFlow
import com.rallato.clientapp.common.common.cache.removeCache
import com.rallato.clientapp.common.common.cache.saveCache
import com.rallato.clientapp.container.global.home.channel.policy.department.bean.Department
import com.rallato.clientapp.container.global.home.channel.policy.department.mvp.OfflineData
import com.rallato.clientapp.container.global.home.channel.policy.department.mvp.OfflineSearchData
import com.rallato.library.BaseApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import network.GsonStringConverterFactory

class DepartmentFilterStore {

    private var primaryDepartment: Department? = null
    private var secondaryDepartment: Department? = null
    private var searchKey: String? = null

    /**
     * Index 0 holds the committed primary and index 1 the committed secondary; the list always has
     * two slots and starts as two nulls.
     */
    private val savedSelections = arrayListOf<Department?>(null, null)
    private var rootDepartment: Department? = null

    /**
     * An empty category reaches collectors as a NullPointerException, so callers must catch it to
     * treat the entry as having no cache.
     */
    fun restoreDepartment(): Flow<OfflineData> {
        return (BaseApplication.mContext.applicationContext).getCacheDataForFlow("search_filter_department_department", OfflineData::class.java)
            .flowOn(Dispatchers.IO)
            .onEach { if (it.category.isEmpty()) throw NullPointerException("xxxxx") }
    }

    fun restoreSearch(): Flow<OfflineSearchData> {
        return (BaseApplication.mContext.applicationContext).getCacheDataForFlow("search_filter_department_search", OfflineSearchData::class.java)
            .flowOn(Dispatchers.IO)
            .onEach { if (it.category.isEmpty()) throw NullPointerException("xxxxx") }
    }

    /**
     * Each new store starts without pages left in the cache by an earlier instance.
     */
    init {
        clearCache()
    }

    private fun clearCache() {
        val context = BaseApplication.mContext!!
        (context).removeCache("search_filter_department_department")
        (context).removeCache("search_filter_department_category")
        (context).removeCache("search_filter_department_search")
    }

    /**
     * Besides committing the pair, this drops the search key and the search cache, so committing a
     * selection ends any active search.
     */
    fun saveSelection() {
        savedSelections[0] = primaryDepartment
        savedSelections[1] = secondaryDepartment
        searchKey = null
        (BaseApplication.mContext).removeCache("search_filter_department_search")
    }

    fun startSearch(searchKey: String) {
        // This must run before the key is stored, because saveSelection sets searchKey to null.
        saveSelection()
        this.searchKey = searchKey
    }

    /**
     * Only the first call takes effect, even if a later call passes a different department. The
     * primary setter also clears the working secondary, while the committed secondary slot keeps
     * its value.
     */
    fun initRootDepartment(level: Department) {
        if (rootDepartment != null) return

        rootDepartment = level
        setPrimaryDepartment(level)
        savedSelections[0] = level
    }

    /**
     * Returns the live list rather than a copy, so a caller that writes to it changes the
     * committed selection.
     */
    fun getSavedSelections(): ArrayList<Department?> {
        return savedSelections
    }

    fun getRootDepartment(): Department? {
        return rootDepartment
    }

    fun getPrimaryDepartment(): Department? {
        return primaryDepartment
    }

    fun getSearchKey(): String? {
        return searchKey
    }

    fun getSecondaryDepartment(): Department? {
        return secondaryDepartment
    }

    fun restoreSelection() {
        primaryDepartment = savedSelections[0]
        secondaryDepartment = savedSelections[1]
    }

    fun reset() {
        clearCache()

        primaryDepartment = null
        secondaryDepartment = null
        searchKey = null

        // Commits the nulled pair, so a later restoreSelection cannot bring back the old choice.
        // rootDepartment is kept, so initRootDepartment still returns early.
        saveSelection()
    }

    fun restoreCategory(): Flow<OfflineData> {
        return (BaseApplication.mContext).getCacheDataForFlow("search_filter_department_category", OfflineData::class.java)
            .flowOn(Dispatchers.IO)
            .onEach { if (it.category.isEmpty()) throw NullPointerException("xxxxx") }
    }

    /**
     * Runs as fire-and-forget: the flow emits nothing and only runs its block once when launched,
     * and any write error is swallowed.
     */
    fun saveCategory(data: List<Department>, currentPage: Int) {
        flow<OfflineData> {
            val offlineData = OfflineData(data, currentPage)
            val json = GsonStringConverterFactory.gson.toJson(offlineData)
            (BaseApplication.mContext).saveCache("search_filter_department_category",
                json
            )
        }.catch {
            // cache write failures are ignored
        }.flowOn(Dispatchers.IO)
            .launchIn(MainScope())
    }

    fun saveDepartment(departments: List<Department>, currentPage: Int) {
        flow<OfflineData> {
            val offlineData = OfflineData(departments, currentPage)
            val json = GsonStringConverterFactory.gson.toJson(offlineData)
            (BaseApplication.mContext).saveCache("search_filter_department_department",
                json
            )
        }.catch {
            // cache write failures are ignored
        }.flowOn(Dispatchers.IO)
            .launchIn(MainScope())
    }

    fun saveSearch(list: List<Department>, currentPage: Int, searchKey: String) {
        flow<OfflineSearchData> {
            val offlineData = OfflineSearchData(list, currentPage, searchKey)
            val json = GsonStringConverterFactory.gson.toJson(offlineData)
            (BaseApplication.mContext).saveCache("search_filter_department_search",
                json
            )
        }.flowOn(Dispatchers.IO)
            .catch {
                // cache write failures are ignored
            }
            .launchIn(MainScope())
    }

    fun setSecondaryDepartment(department: Department?) {
        this.secondaryDepartment = department
        // Choosing a secondary clears the search key but leaves the primary as it is.
        this.searchKey = null
    }

    fun setPrimaryDepartment(department: Department?) {
        this.primaryDepartment = department
        // Changing the primary always clears the secondary, so no second-level choice survives a
        // primary change.
        this.secondaryDepartment = null
    }

    /**
     * Unlike setSecondaryDepartment, this clears the primary and leaves searchKey untouched.
     */
    fun selectSecondaryOnly(check: Department?) {
        this.primaryDepartment = null
        this.secondaryDepartment = check
    }
}
