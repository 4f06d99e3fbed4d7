package mvp

import androidx.fragment.app.Fragment
import app.ui4.QzdContext
import app.util4.ToastUtils
import op.Adapter
import op.BaseMvpView
import op.ToastView

/**
 * The view side of an MVP pair that lives inside a fragment rather than being the fragment: it is
 * attached to its fragment, is handed its presenter through [t2], and builds its holders in the
 * fragment's context.
 */
open class BaseFragmentView<P : BaseMvpView> : Adapter<P>, ToastView {

    private var fragment: Fragment? = null
    private var presenter: P? = null

    fun attach(fragment: Fragment) {
        this.fragment = fragment
    }

    override fun t2(presenter: P) {
        this.presenter = presenter
    }

    fun presenter(): P = presenter ?: throw IllegalStateException("no presenter attached")

    /** The context holders created by this view use: the attached fragment. */
    fun viewContext(): QzdContext = QzdContext.createBuilder().setTarget(fragment!!).build()

    override fun showToast(msg: String?) {
        fragment?.context?.let { ToastUtils.showShortToastIfNotEmpty(it, msg) }
    }

    override fun isViewAlive(): Boolean = fragment?.isAdded == true
}
