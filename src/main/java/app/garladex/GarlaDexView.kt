/*
 * Screen contract for invite review: it shows fetched invite users, a finished review, and error
 * messages, and gets toasts from ToastView.
 */
package app.garladex

import com.rallato.clientapp.org.addapply.ApplyForJoinCompanyPresenter
import com.rallato.clientapp.org.addapply.bean.ApplyForJoinCompanyBean
import op.Adapter
import op.ToastView

interface GarlaDexView : Adapter<ApplyForJoinCompanyPresenter>, ToastView {
  fun showReviewResult(inviteId: String, status: String, refuseMsg: String?)

  fun showInviteUsers(beans: List<ApplyForJoinCompanyBean>)

  fun showError(message: String)
}
