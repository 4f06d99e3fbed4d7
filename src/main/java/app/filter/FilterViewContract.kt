/*
 * A single view type joining Adapter, toast and group rendering, as FilterPresenter expects.
 */
package app.filter

import op.Adapter
import op.BaseMvpView
import op.ToastView

interface FilterViewContract<P: BaseMvpView>
: Adapter<P>, ToastView, FilterGroupView
