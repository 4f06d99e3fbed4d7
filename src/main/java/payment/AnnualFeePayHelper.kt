package payment

import androidx.fragment.app.FragmentActivity
import annualfee.validateAndShow
import com.rallato.clientapp.rallato.bean.ReqPayAnnualParaBean

/**
 * Opens the annual-fee payment flow for the patents in [list]: the fees are checked on the server
 * first (annualfee.validateAndShow), then the order page or the check's message is shown.
 */
object AnnualFeePayHelper {

    /**
     * [onResult] gets the apply codes the check passed on, or an empty list when the check refused
     * them.
     */
    fun showPayDialog(activity: FragmentActivity, list: List<*>, onResult: (List<String?>) -> Unit) {
        validateAndShow(activity, list.filterIsInstance<ReqPayAnnualParaBean>()) {
            onResult(it.orEmpty())
        }
    }
}
