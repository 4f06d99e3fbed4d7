package com.rallato.clientapp.qiyukf

import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.qiyukf.bean.CustomInfoVo
import com.rallato.clientapp.qiyukf.bean.CustomerReportParam
import com.rallato.clientapp.qiyukf.common.ReqCommonCustom
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/qiyukefu/reqCustomerInfoAndSendMsg (params: CustomerH5Param, businessSource,
 * sensorElement): fetches the customer-service account of the param's business code, reports the
 * consultation (the backend's message record and the analytics event) and opens the Qiyu chat
 * with that service group. Answers the account info.
 */
class ReqCustomerInfoAndSendMsg : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        val param = request.getField(CustomerH5Param::class.java, "params") ?: CustomerH5Param()
        ReqCommonCustom.reqAppCustomerImInfo(param.businessCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                QyfkUnicornManager.customerServicePhone = info.cusTelephone
                val reportParam = CustomerReportParam().apply { fillData(param, info) }
                ReqCommonCustom.reportImClick(reportParam)
                ReqCommonCustom.submitMsg(context, reportParam)
                QyfkUnicornManager.toUnicorn(context, null, CustomInfoVo().apply {
                    cusGroupId = info.groupId ?: ""
                    cusTelephone = info.cusTelephone ?: ""
                })
                listener?.onResult(RouterResponse.success(info))
            }, {
                listener?.onResult(RouterResponse.error(it.message))
            })
    }
}
