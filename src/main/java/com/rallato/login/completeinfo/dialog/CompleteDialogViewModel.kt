/*
 * Runs the company-binding step of a dialog and reports its outcome through the `success` state
 * flow. `bindCompany` builds request parameters and a stay report from whichever company data is
 * present. It gets the bind flow from the app router and, for each value that flow emits, records
 * a click event and a stay report. `success` becomes true once the flow ends. `saveRecord` is a
 * separate call that posts a record and ignores the response.
 */
package com.rallato.login.completeinfo.dialog

import android.net.Uri
import android.util.ArrayMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.sensors.SC_EVENT_00002
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.sensors.StayEvent
import com.tencent.mars.xlog.Log
import app.config.LoginProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import unnamed.Router

class CompleteDialogViewModel : ViewModel() {

    /**
     * Starts false. It is only ever set to true, so observers see at most one change per instance.
     */
    private val mutableSuccess = MutableStateFlow(false)
    val success = mutableSuccess.asStateFlow()

    /**
     * A `CommitReport` is built from this event on each `bindCompany` call, then sent after each
     * emission.
     */
    private val stayEvent = StayEvent(CompleteDialogViewModel::class.java.name, "app_company_bind_dialog")
    private fun trackBindCompany(companyName: String?) {
        SC_EVENT_00002().run {
            this.companyName = companyName
            businessSource = ("APP绑定企业引导弹窗-APP我的首页")
            othermsg = ("绑定")
            track_sign = ("ageneral.c5967.click.SC_EVENT_00002")
            requirement_id = ("734")
            SensorsTracker.track(this)
        }
    }

    private fun sendStayReport(commitReport: StayEvent.CommitReport) {
        SensorsTracker.report(commitReport, true)
    }

    fun bindCompany(company: Company?, companyName: String?, username: String) {
        // The picked company's name wins over typed text. For example, a null company with "Acme"
        // gives "Acme", and both null gives "".
        val tempName = company?.name ?: companyName ?: ""
        val commitReport = stayEvent.CommitReport(
            LoginProvider.provider.getUserCodeValue(),
            username,
            tempName,
            "",
        )
        // Missing company fields are sent as empty strings, except the logo, which stays null.
        val params = ArrayMap<String, Any?>().apply {
            put("username", username)
            put("companyName", tempName)
            put("companyLogo", company?.logo_url)
            put("companyShortName", company?.name_short ?: "")
            put("creditCode", company?.credit_no ?: "")
            put("eid", company?.eid ?: "")
            put("pageName", "APP绑定企业引导弹窗")
            // `consultCode` reuses the business source that the stay report carries.
            put("consultCode", commitReport.businessSource)
        }
        // The bind API flow is resolved through the app router
        val flow = Router.request(
            Uri.parse("qzd://app/bind/bindCompanyApiFlow"),
            "params" to params
        ) as Flow<Boolean>?
        flow?.onEach {
            // Runs for every emitted value, false included, so the tracking does not depend on the
            // bind result.
            trackBindCompany(tempName)
            sendStayReport(commitReport)
        }?.catch {
            // The error is only logged. Because `catch` sits before `onCompletion`, the completion
            // step below still runs.
            Log.e("CompleteDialogViewModel", "bindCompany error:${it.message}")
        }?.onCompletion {
            // Sets `success` to true on normal end or after a caught failure. If the router
            // returns null, nothing is launched and `success` stays false.
            mutableSuccess.emit(true)
        }?.launchIn(viewModelScope)
    }

    /**
     * Fire-and-forget: the parsed result is not read, and the empty `onCompletion` does nothing.
     */
    fun saveRecord() {
        createApi().postJsonResponse(
            "/qzd-bff-app/qzd/v1/userinfo/saveUserCommonRecords",
            mapOf("readeCode" to "bind_popup_box_app", "readeName" to "绑定弹框")
        ).asSafeFlow(
            StringBean::class.java,
        ).flowOn(Dispatchers.IO).onCompletion {

        }.launchIn(viewModelScope)
    }

}
