package app.page

import app.shortvideo.feedback.FeedbackPresenter
import op.Adapter
import op.ToastView

/**
 * Combines list adaptation for feedback presenters with toast display, plus a hook to reload the
 * whole page.
 */
interface PageRefreshListener : Adapter<FeedbackPresenter>, ToastView {
    /**
     * The request went through: the page shows that it now waits for the administrator.
     */
    fun showWaitingForAdmin()
}
