/*
 * Connects FilterDataSource streams to the view. Each method subscribes, passes every emission to
 * the view's FilterGroupView callbacks, and registers the subscription with disposables(). An
 * error ends the stream and shows a toast only if the view is a ToastView.
 */
package app.filter

import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import filter.nav.FilterNavGroup
import op.BaseMvpView
import op.BasePresenter
import op.ToastView

open class FilterPresenter(view: FilterViewContract<*>, dataSource: FilterDataSource):
        BasePresenter<FilterViewContract<*>, FilterDataSource>(view, dataSource), BaseMvpView,
        FilterPresenterContract {
    override fun showFilterData(iFilterViewData: IFilterViewData) {
        // Rendering runs in doOnNext, so the onNext subscriber is empty. An exception thrown while
        // rendering reaches the error lambda like a source error.
        addDisposable((dataSource()).observeSelectedData(iFilterViewData) .doOnNext { filterData ->
            (view() as? FilterGroupView)?.renderFilterData(filterData)
        }.subscribe({}, { e -> view()?.let {
            if(it is ToastView) {
                it.toastMsg(e.toString())
            }
        }} ),disposables())
    }

    override fun loadFilterGroups() {

        addDisposable((dataSource()).observeFilterGroups().doOnNext { group ->
            (view() as? FilterGroupView)?.renderGroupTitle(group)
        }.subscribe({}, { e -> view()?.let {
            if(it is ToastView) {
                it.toastMsg(e.toString())
            }
        }} ),disposables())
    }

    /**
     * Works like loadFilterGroups, but handle runs after each group is rendered; if handle throws,
     * the stream ends through the toast path.
     */
    override fun subscribeFilterGroups(handle: (FilterNavGroup) -> Unit) {

        addDisposable((dataSource()).observeFilterGroups().doOnNext { group ->
            (view() as? FilterGroupView)?.renderGroupTitle(group)
            handle(group)
        }.subscribe({}, { e -> view()?.let {
            if(it is ToastView) {
                it.toastMsg(e.toString())
            }
        }} ),disposables())
    }

}
