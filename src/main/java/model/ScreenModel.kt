package model

import op.BaseMvpView

/**
 * The presenter `view2.ScreenView` takes; written from that view, the one place that names it
 * (no member of it is called).
 */
interface ScreenModel : BaseMvpView
