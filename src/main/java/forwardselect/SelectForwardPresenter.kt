package forwardselect

import app.signature.viewmodel.StateView
import op.BaseMvpView

/**
 * What the forward-target search page asks for: the conversations matching a key.
 */
interface SelectForwardPresenter : BaseMvpView {
    fun queryContacts(searchKey: String, stateViewHolder: StateView)
}
