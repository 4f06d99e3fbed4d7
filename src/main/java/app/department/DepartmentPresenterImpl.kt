/*
 * Fetches department and category pages on the IO scheduler, keeps only the records and hands them
 * to the view on the main thread. Each of the three calls keeps its own Disposable and disposes
 * its previous request first, so a repeated call cancels only its own kind; onDestroy drops the
 * view and disposes all three.
 */
package app.department

import android.util.ArrayMap
import network2.parseAs
import network2.requestBuilder
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.container.global.home.channel.policy.department.bean.WrapDepartment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DepartmentPresenterImpl(view: DepartmentView?) : DepartmentPresenter {
    /** 科室查询回调 */
    private var refreshDisposable: Disposable? = null
    private var departmentsDisposable: Disposable? = null
    private var categoriesDisposable: Disposable? = null

    private var view: DepartmentView? = view

    /**
     * Registers itself with the view at construction; with a null view nothing is attached and
     * every result is ignored.
     */
    init {
        view?.attachPresenter(this)
    }


    override fun loadCategories(pagingDataHelper: PagingDataHelper) {
        val mutableMapOf: ArrayMap<String, String> = ArrayMap()
        // Categories start from an empty map, so only what the paging helper puts in is sent.
        pagingDataHelper.fillCurrentStringParams(mutableMapOf)
        categoriesDisposable?.dispose()
        val request = requestBuilder().request("/qzd-bff-marketing/v2/project/department/searchCategoryList", mutableMapOf)
        categoriesDisposable = request.parseAs(WrapDepartment::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map { it.data.records }
            .subscribe({
                view?.showCategories(it)
            }, {
                view?.showCategoriesError(it.message ?: "")
            })
    }
    override fun refreshDepartments(params: ArrayMap<String, String>, pagingDataHelper: PagingDataHelper) {
        // This writes into the caller's own map, not a copy.
        pagingDataHelper.fillCurrentStringParams(params)
        refreshDisposable?.dispose()
        val request = requestBuilder().request("/qzd-bff-marketing/v2/project/department/searchDepartmentList", params)
        // bindPaging sees the whole response wrapper before map keeps only data.records; an error
        // without a message reaches the view as an empty string.
        refreshDisposable = request.parseAs(WrapDepartment::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map { it.data.records }
            .subscribe({
                view?.showRefreshedDepartments(it)
            }, {
                view?.showRefreshError(it.message ?: "")
            })
    }
    override fun loadDepartments(params: ArrayMap<String, String>, pagingDataHelper: PagingDataHelper) {
        pagingDataHelper.fillCurrentStringParams(params)
        departmentsDisposable?.dispose()
        // Same endpoint as refresh but a separate Disposable, so a refresh and a page load don't
        // cancel each other.
        val request = requestBuilder().request("/qzd-bff-marketing/v2/project/department/searchDepartmentList", params)
        departmentsDisposable = request.parseAs(WrapDepartment::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map { it.data.records }
            .subscribe({
                view?.showDepartments(it)
            }, {
                view?.showDepartmentsError(it.message ?: "")
            })
    }


    override fun onDestroy() {
        // Releases the view; any callback that still runs finds null and does nothing.
        view = null
        refreshDisposable?.dispose()
        departmentsDisposable?.dispose()
        categoriesDisposable?.dispose()
    }


}
