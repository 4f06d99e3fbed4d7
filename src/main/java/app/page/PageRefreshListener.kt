package app.page

import app.shortvideo.feedback.FeedbackPresenter
import app.base.Adapter
import app.base.ToastView

/**
 * Combines list adaptation for feedback presenters with toast display, plus a hook to reload the
 * whole page.
 */
interface PageRefreshListener : Adapter<FeedbackPresenter>, ToastView {
    /**
     * 刷新当前页面
     */
    fun refreshPage()
}
