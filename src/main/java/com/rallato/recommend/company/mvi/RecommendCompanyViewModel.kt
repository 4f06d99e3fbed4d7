/*
 * Loads the user's recommended company settings, searches registered companies page by page, and
 * saves a chosen role and company. The load and save calls report progress and results through one
 * shared event stream: first ReloadEvent, then a data or result event for each response,
 * ErrorEvent if the request fails, and finally LoadEvent. Search does not use that stream; it
 * hands its flow back to the caller. The private Flow and FlowCollector pairs unwrap each response
 * wrapper before the next stage sees it, and for the load path they also map the bean into the UI
 * model.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.recommend.company.mvi

import android.util.ArrayMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.company.RecommendCompanyUi
import app.debug.UrlConfig
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.login.completeinfo.bean.JobRole
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel
import com.rallato.recommend.company.bean.RecommendCompanyBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class RecommendCompanyViewModel : ViewModel() {
    /**
     * This flow has no replay and no buffer, so any event emitted while nothing collects `events`
     * is dropped. A screen must subscribe before calling the load or save methods if it wants to
     * see ReloadEvent.
     */
    private val mutableEvents = MutableSharedFlow<CompanyEvent>()
    val events: SharedFlow<CompanyEvent> = mutableEvents.asSharedFlow()

    /**
     * Each call starts a new collection in viewModelScope, so calls that overlap run side by side
     * and mix their events. flowOn moves only the request and unwrapping stages to IO. The event
     * emits in onStart, onEach, catch and onCompletion run in the scope's own context.
     */
    fun getRecommendCompany() {
        val api = createApi()
        val flow = api.postJsonResponse("/qzd-bff-app/qzd/v1/recommend/findSetEnterpriseInfo", emptyMap())
                .asSafeFlow(RecommendCompanyBean.Wrapper::class.java)
        RecommendCompanyDataFlow(flow).mapToUi()
                .flowOn(Dispatchers.IO)
                .onStart { mutableEvents.emit(ReloadEvent) }
                .onEach { mutableEvents.emit(DataEvent(it)) }
                .catch { exception ->
                    mutableEvents.emit(ErrorEvent(exception.message))
                }
                .onCompletion { mutableEvents.emit(LoadEvent) }
                .launchIn(viewModelScope)
    }

    /**
     * The returned flow is cold: the request is sent only when the caller collects it. Failures
     * reach the caller, because no catch is applied here. For example, page 3 sends current "3"
     * with pageSize "10", and empty city and province codes.
     */
    fun searchCompany(searchKey: String, page: Int): Flow<List<RegisterCompanyListModel>> {
        val map = ArrayMap<String, String>().apply {
            put("content", searchKey)
            put("cityCode", "")
            put("provinceCode", "")
            put("current", "$page")
            put("pageSize", "10")
        }
        val api = createApi()
        val path = UrlConfig.buildBffPath("qzd/v1/company/qcc/companyAuthList")
        return api.postJsonResponse(path, map)
                .asSafeFlow(RegisterCompanyListModel.RegisterCompanyListWrraperBean::class.java)
                .mapToNewDataList()
                .flowOn(Dispatchers.IO)
    }

    /**
     * A missing role key or value is sent as an empty string, and so are a missing credit code,
     * company id and keyNo. companyName is passed through as it is.
     */
    fun setRecommendCompany(bean: RecommendCompanyUi) {
        val jsonParam = JSONObject().apply {
            put("intentionRoleVO", JSONObject().apply {
                put("roleCode", bean.role?.key ?: "")
                put("roleName", bean.role?.value ?: "")
            })
            put("myCustomCompany", JSONObject().apply {
                put("companyName", bean.company.companyName)
                put("creditCode", bean.company.unifiedCreditCode ?: "")
                put("eid", bean.company.companyId ?: "")
                put("keyNo", bean.company.keyNo ?: "")
            })
        }
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonParam.toString())
        val api = createApi()
        val flow = api.postBody("/qzd-bff-app/qzd/v1/recommend/homeSetEnterprise", body)
                .asSafeFlow(StringBean::class.java)
        // Emits ResultEvent with the data string of the response, in the same event order as
        // getRecommendCompany.
        StringBeanFlow(flow)
                .flowOn(Dispatchers.IO)
                .onStart { mutableEvents.emit(ReloadEvent) }
                .onEach {
                    mutableEvents.emit(ResultEvent(it))
                }
                .catch { exception ->
                    mutableEvents.emit(ErrorEvent(exception.message))
                }
                .onCompletion { mutableEvents.emit(LoadEvent) }
                .launchIn(viewModelScope)

    }

    /**
     * Strips the response wrapper, so later stages see only the data bean it carries.
     */
    private class RecommendCompanyDataFlow(val flow: Flow<RecommendCompanyBean.Wrapper>) : Flow<RecommendCompanyBean> {

        override suspend fun collect(collector: FlowCollector<RecommendCompanyBean>) {
            flow.collect(WrapperDataCollector(collector))
        }
    }

    /**
     * Any value that is not the wrapper type throws ClassCastException here. In
     * getRecommendCompany that exception ends up as ErrorEvent.
     */
    private class WrapperDataCollector<T>(private val collector: FlowCollector<RecommendCompanyBean>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val wrapper = value as RecommendCompanyBean.Wrapper
            collector.emit(wrapper.data)
        }
    }

    private fun Flow<RecommendCompanyBean>.mapToUi() = RecommendBeanFlow(this)

    private class RecommendBeanFlow(private val flow: Flow<RecommendCompanyBean>) : Flow<RecommendCompanyUi> {
        override suspend fun collect(collector: FlowCollector<RecommendCompanyUi>) {
            flow.collect(RecommendBeanCollector(collector))
        }
    }

    /**
     * Builds the UI model with fallbacks. With no roles, JobRole keeps what its no-argument
     * constructor gives, and with no intentionCompanyVO the company model stays freshly
     * constructed. For example, roles [A, B] yield role A.
     */
    private class RecommendBeanCollector<T>(private val collector: FlowCollector<RecommendCompanyUi>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val bean = value as RecommendCompanyBean
            val role = JobRole()
            // only the first role of a non-empty list is taken over
            bean.role?.run {
                takeIf { isNotEmpty() }?.let {
                    role.value = it[0].value
                    role.key = it[0].key
                }
            }
            val testModel = FirstCompanySimpleModel()

            // A null name, eid or credit code becomes an empty string. keyNo is not copied here.
            bean.intentionCompanyVO?.let {
                testModel.companyName = it.companyName ?: ""
                testModel.companyId = it.eid ?: ""
                testModel.unifiedCreditCode = it.creditCode ?: ""
            }
            val ui = RecommendCompanyUi(role, testModel)
            collector.emit(ui)
        }
    }


    private class CompanyListFlow(private val flow: Flow<RegisterCompanyListModel.RegisterCompanyListWrraperBean>) : Flow<List<RegisterCompanyListModel>> {
        override suspend fun collect(collector: FlowCollector<List<RegisterCompanyListModel>>) {
            flow.collect(CompanyListCollector(collector))
        }
    }

    /**
     * Emits one list per response, which is the records of that response's data page.
     */
    private class CompanyListCollector<T>(private val collector: FlowCollector<List<RegisterCompanyListModel>>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val wrapper = (value as RegisterCompanyListModel.RegisterCompanyListWrraperBean)
            collector.emit(wrapper.data.records)
        }
    }

    private fun Flow<RegisterCompanyListModel.RegisterCompanyListWrraperBean>.mapToNewDataList() = CompanyListFlow(this)


    private class StringBeanFlow(private val flow: Flow<StringBean>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(StringBeanCollector(collector))
        }
    }

    /**
     * Passes on only the data string of each response, so the caller never sees the wrapper.
     */
    private class StringBeanCollector<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val wrapper = value as StringBean
            collector.emit(wrapper.data)
        }
    }
}
