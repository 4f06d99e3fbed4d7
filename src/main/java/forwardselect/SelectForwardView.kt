package forwardselect

import com.rallato.clientapp.im.forward.bean.ForwardBean
import op.Adapter
import op.ToastView

/**
 * The forward-target search page: receives the conversations that match the typed key.
 */
interface SelectForwardView : Adapter<SelectForwardPresenter>, ToastView {
    fun setForwardContacts(forwardContacts: MutableList<ForwardBean>)
}
