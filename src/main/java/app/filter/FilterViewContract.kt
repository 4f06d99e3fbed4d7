package app.filter

import mvp.Adapter
import mvp.BaseMvpView
import mvp.ToastView

/**
 * The view type the filter presenter drives; it can show toasts and render groups.
 */
interface FilterViewContract<P: BaseMvpView>
: Adapter<P>, ToastView, FilterGroupView
