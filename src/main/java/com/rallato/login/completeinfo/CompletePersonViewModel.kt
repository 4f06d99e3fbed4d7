/*
 * Submits the "complete personal info" form and reports progress and outcome through one StateFlow
 * of CompleteInfoState. sendRegister posts a JSON body and unwraps the response to its data. If
 * that data names a company, it switches the logged-in company, then posts the register message
 * and emits BindResult holding the switch outcome. reportRegisterWindow posts only the register
 * message and emits EmptyState. Three small Flow adapters map one stream's values to another type
 * so these steps chain with flatMapConcat; network work runs on Dispatchers.IO while state is
 * emitted from viewModelScope.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.login.completeinfo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.greendao.login.LoginUserModel
import com.rallato.login.completeinfo.bean.CompleteSubmitResultBean
import com.rallato.login.repository.CompanyRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class CompletePersonViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Single writable source of UI state, starting at IdleState; only this class emits into it,
     * and the UI reads it through uiState.
     */
    private val mutableUiState = MutableStateFlow<CompleteInfoState>(IdleState)
    val uiState: StateFlow<CompleteInfoState> = mutableUiState.asStateFlow()
    /**
     * Used only for the company switch after a successful submission.
     */
    private val repository = CompanyRepository()

    // <editor-fold defaultstate="collapsed" desc="用户决策日志">
    /**
     * 上报用户决策日志
     */
    fun reportRegisterWindow() {
        // EmptyState is emitted both for a response and for any error, so the UI cannot tell
        // success from failure here.
        sendRegisterMsg()
            .flowOn(Dispatchers.IO)
            .onEach { mutableUiState.emit(EmptyState) }
            .catch { mutableUiState.emit(EmptyState) }
            .launchIn(viewModelScope)
    }

    /**
     * 请求与用户决策日志进行绑定
     */
    private fun sendRegisterMsg() =
        createApi().postJsonResponse("/qzd-bff-app/qzd/v1/userinfo/sendRegisterMsg")
            .asSafeFlow(StringBean::class.java)
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="完善用户信息">

    // <editor-fold defaultstate="collapsed" desc="提交完善用户信息">
    /**
     * 提交完善个人信息
     */
    fun sendRegister(
        ticket: String,
        type: Int,
        name: String,
        companyName: String,
        consultCode: String,
        company: Company?,
        pageUrl: String?,
        projectSource: String?
    ) {
        // Loading is emitted from its own coroutine, launched before the request chain below
        // starts.
        viewModelScope.launch { mutableUiState.emit(LoadingState) }
        val body = JSONObject().apply {
            put("ticket", ticket)
            put("type", type)
            put("username", name)
            put("companyName", companyName)
            // Epoch milliseconds at the moment the body is built.
            put("time", System.currentTimeMillis())
            put("consultCode", consultCode)
            put("sourceData", "90246")
            // A null pageUrl makes org.json drop the key rather than send a null value.
            put("pageUrl", pageUrl)
            // projectSource is sent as a one-element array, and only when non-null and non-empty;
            // for example "abc" becomes ["abc"].
            projectSource?.takeIf { it.isNotEmpty() }?.let {
                val admin = JSONArray()
                admin.put(it)
                put("projectSource", admin)
            }
            // companyEid is included only when a company was chosen.
            company?.let { put("companyEid", it.eid) }
        }

        createApi()
            .postBody(
                "/qzd-bff-app/qzd/v1/sso/user/collectInfoLogin",
                RequestBody.create(
                    MediaType.parse("application/json;charset=utf-8"),
                    body.toString()
                )
            )
            .asSafeFlow(CompleteSubmitResultBean.Wrapper::class.java)
            .asDataFlow()
            .flatMapConcat {
                // A null or blank companyId yields false without a switch call; a failed switch is
                // caught and yields false; any login result the switch emits yields true.
                val companyId = it.companyId
                companyId
                    ?.takeIf { eid -> eid.isNotBlank() }
                    ?.let { eid ->
                        repository
                            .switchUserLoginCompany(getApplication(), eid)
                            .asLoginSuccessFlow()
                            .catch { emit(false) }
                    }
                    ?: flowOf(false)
            }
            .flatMapConcat {
                // The register message's own outcome is discarded: each response re-emits the
                // switch result, and an error emits it too, so BindResult always reflects the
                // company switch.
                sendRegisterMsg()
                    .asBindResultFlow(it)
                    .catch { _ -> emit(it) }
            }
            .flowOn(Dispatchers.IO)
            .onEach { mutableUiState.emit(BindResult(it)) }
            .catch { mutableUiState.emit(ErrorMessage(it.message ?: "")) }
            .launchIn(viewModelScope)
    }

    private fun Flow<CompleteSubmitResultBean.Wrapper>.asDataFlow(): Flow<CompleteSubmitResultBean> =
        WrapperDataFlow(this)

    /**
     * Adapter flow that forwards each Wrapper's data field downstream, keeping the upstream's
     * errors and completion.
     */
    private class WrapperDataFlow(private val flow: Flow<CompleteSubmitResultBean.Wrapper>) :
        Flow<CompleteSubmitResultBean> {

        override suspend fun collect(collector: FlowCollector<CompleteSubmitResultBean>) {
            flow.collect(WrapperDataCollector(collector))
        }

        private class WrapperDataCollector(private val collector: FlowCollector<CompleteSubmitResultBean>) :
            FlowCollector<CompleteSubmitResultBean.Wrapper> {
            override suspend fun emit(value: CompleteSubmitResultBean.Wrapper) {
                collector.emit(value.data)
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="切换账号登录结果绑定">
    private fun Flow<LoginUserModel?>.asLoginSuccessFlow(): Flow<Boolean> = LoginSuccessFlow(this)

    /**
     * Maps every emitted LoginUserModel, including null, to true; only an error or no emission
     * avoids true.
     */
    private class LoginSuccessFlow(private val flow: Flow<LoginUserModel?>) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(LoginSuccessCollector(collector))
        }

        private class LoginSuccessCollector(private val collector: FlowCollector<Boolean>) :
            FlowCollector<LoginUserModel?> {
            override suspend fun emit(value: LoginUserModel?) {
                collector.emit(true)
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="用户决策日志绑定结果">
    private fun Flow<StringBean>.asBindResultFlow(bindResult: Boolean): Flow<Boolean> =
        BindResultFlow(this, bindResult)

    /**
     * Ignores each StringBean's content and re-emits the fixed bindResult once per upstream value.
     */
    private class BindResultFlow(private val flow: Flow<StringBean>, private val bindResult: Boolean) :
        Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(BindResultCollector(collector, bindResult))
        }

        private class BindResultCollector(
            private val collector: FlowCollector<Boolean>,
            private val bindResult: Boolean
        ) : FlowCollector<StringBean> {
            override suspend fun emit(value: StringBean) {
                collector.emit(bindResult)
            }
        }
    }
    // </editor-fold>
    // </editor-fold>
}
