package op

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base presenter: holds its page ([getView], null once detached) and its data source, and the
 * subscriptions it opened, which [detach] disposes.
 */
open class BasePresenter<V, D : BaseDataSource>(view: V, dataSource: D) : BaseMvpView {

    protected var mView: V? = view

    init {
        // A page that takes its presenter (Adapter) gets this one as soon as it is built.
        @Suppress("UNCHECKED_CAST")
        (view as? Adapter<BaseMvpView>)?.t2(this)
    }

    protected val mDataSource: D = dataSource

    protected val mModel: D get() = mDataSource

    protected val compositeDisposable = CompositeDisposable()

    protected val mCompositeDisposable: CompositeDisposable get() = compositeDisposable
    protected val mDisposables: CompositeDisposable get() = compositeDisposable

    fun getView(): V? = mView

    /** [getView] as the subclasses read it, `view?.`. */
    protected val view: V?
        @JvmName("viewValue") get() = mView

    /** [getDataSource] as the subclasses read it, `dataSource.`. */
    protected val dataSource: D
        @JvmName("dataSourceValue") get() = mDataSource

    fun view(): V? = mView

    fun getDataSource(): D = mDataSource

    fun dataSource(): D = mDataSource

    fun getDisposables(): CompositeDisposable = compositeDisposable

    fun disposables(): CompositeDisposable = compositeDisposable

    @JvmName("compositeDisposableOf")
    fun getCompositeDisposable(): CompositeDisposable = compositeDisposable

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun detach() {
        compositeDisposable.clear()
        mView = null
    }
}
