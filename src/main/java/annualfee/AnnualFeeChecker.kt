/*
 * Checks a list of annual-fee payment requests with the server before an order is placed, then
 * sends the user down one of three paths based on the result. validateAndShow skips empty input
 * and shows a loading view. It then sends the list through buildValidateRequest and passes the
 * unwrapped result to showResultDialog. showResultDialog either opens the order-confirm page,
 * reports the apply codes back and offers a two-button dialog, or shows a one-button notice that
 * reports null. The subscription is bound to the activity's lifecycle.
 */
@file:Suppress("DEPRECATION_ERROR")
package annualfee

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.debug.UrlConfig
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import app.scheme.openWebView
import app.signature.viewmodel.StateViewImpl
import app.util4.JsonUtils
import app.util4.LogUtils
import app.util4.ToastUtils
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.annualfree.bean.ValidateAnnualFeeVO
import com.rallato.clientapp.rallato.bean.ReqPayAnnualParaBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import net.ApiException
import network2.HttpClient
import okhttp3.MediaType
import okhttp3.RequestBody

// 缴纳年费请求预校验工具方法


/**
 * 调用预校验接口并且将校验结果展示给用户
 */
fun validateAndShow(context: FragmentActivity, reqPayAnnualParaBeans: List<ReqPayAnnualParaBean>?,
                    dialogOkBtnFunction: (List<String?>?) -> Unit) {
    // A null or empty list only logs and returns, so no request is sent, no loading view appears
    // and the callback is never called.
    if (reqPayAnnualParaBeans.isNullOrEmpty()) {
        LogUtils.log("AunualFree", "%s", "缴纳年费列表为空")
        return
    }
    // Both the success and error handlers hide this loading view before doing anything else.
    val stateView = StateViewImpl(context)
    stateView.show2()
    buildValidateRequest(reqPayAnnualParaBeans).subscribe({
        stateView.hide()
        showResultDialog(context, it, dialogOkBtnFunction)
    }, {
        stateView.hide()
        // Only an ApiException supplies its message; for any other error null is passed.
        ToastUtils.showShortToastIfNotEmpty(context, if (it is ApiException) it.msg else null)
    }).bindLifecycle(context.lifecycle)
}

/**
 * 构建校验请求
 */
fun buildValidateRequest(reqPayAnnualParaBeans: List<ReqPayAnnualParaBean>) =
        HttpClient.parseResponse(HttpClient.api().postBody("/qzd-bff-app/neworder/checkPayAnnualFee",
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                        JsonUtils.toJson(reqPayAnnualParaBeans) ?: ""))
                , ValidateAnnualFeeVO.WrapperValidateAnnualFeeVO::class.java).map { it.data }


/**
 * 跳转到确认订单页面
 */
fun openConfirmPage(context: Context, feeCode: String) {
    // The joined codes become the code query value; codes A1 and B2 give
    // ...ptfee-confirm?code=A1,B2.
    context.openWebView(UrlConfig.getH5Url("release") + "shop/order/ptfee-confirm?code=$feeCode")
}


/**
 * 弹出缴纳年费弹出框
 */
private fun showResultDialog(activity: FragmentActivity, vo: ValidateAnnualFeeVO?,
                             dialogOkBtnFunction: (List<String?>?) -> Unit) {
    // This is computed before the branches, so the dialog listener below uses the same string.
    // Codes A1 and B2 give "A1,B2", and a null result or list gives "".
    val applyCodeText = vo?.annualFeeList?.joinToString(",") { it.applyCode }
            ?: ""
    // A null result does nothing: no page, no dialog and no callback.
    vo?.run {
        // isContinue is tested first. When it is set but the list is null, nothing is shown.
        if (isContinue) {
            if (annualFeeList != null) {
                //校验正常，可以走订单确认
                openConfirmPage(activity, applyCodeText)
            }
        } else if (this.hasCheckAnnualFees()) {
            //校验通过，但异常提示报错，仍然使用下单接口的时候需要将id传入
            dialogOkBtnFunction(annualFeeList?.map { it.applyCode })
            // The callback above already got the codes before this dialog opens, so the caller has
            // them even if the user cancels.
            DialogUtils.showTwoButtonDialog(activity, message,
                    activity.resources.getString(R.string.common_cancel),
                    activity.resources.getString(R.string.annual_check_order_exception_dialog_btn_text),
                    object : BaseDialog.ButtonClickListener {
                        override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                            // Only the right-hand button with a non-null list opens the confirm
                            // page; cancel just closes.
                            if (buttonType == BaseDialog.DialogButtonType.RIGHT && annualFeeList != null) {
                                //校验正常，可以走订单确认
                                openConfirmPage(activity, applyCodeText)
                            }
                        }
                    })
        } else {
            //校验不通过，直接关闭弹出框
            DialogUtils.showOneButtonDialog(activity, message, activity.resources.getString(R.string.know),
                    object : BaseDialog.ButtonClickListener {
                        override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                            // The caller is told there are no codes to carry, whichever button is
                            // pressed.
                            dialogOkBtnFunction(null)
                        }
                    })
        }
    }

}
