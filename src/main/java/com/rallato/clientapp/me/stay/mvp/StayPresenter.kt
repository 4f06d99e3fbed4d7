/*
 * Connects a StayView to the backend. search queries a company-list endpoint through an RxJava
 * pipeline and shows the highlighted records. commit either checks that the given company name
 * appears in a company-list lookup, or posts the params as a JSON body. A single Disposable field
 * tracks the search pipeline, and detach clears the view and disposes it. Commit work runs as
 * flows launched in the supplied scope, with upstream work on Dispatchers.IO. Because the view is
 * nullable, callbacks after detach do nothing.
 */
package com.rallato.clientapp.me.stay.mvp

import network2.HttpClient
import network2.getApiService
import app.debug.UrlConfig
import com.google.gson.Gson
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.common.highlightMatches
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.me.R
import com.rallato.library.BaseApplication
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class StayPresenter(view: StayView?, private val scope: CoroutineScope) : StayPresenterApi {
    var view: StayView? = view
        private set

    /**
     * Only search assigns this field; commit's flows live in the coroutine scope instead.
     */
    private var subscription: Disposable? = null
    override fun commit(params: Map<String, Any?>, isCheck: Boolean) {
        // The JSON body is built on every call, though only the non-check branch sends it.
        val data = Gson().toJson(params)
        val stringBody =
            RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), data)
        val subscription =
            if (isCheck) {
                // This cast throws if companyName is missing or not a String, before any flow is
                // launched, so the catch below never sees that failure.
                val companyName = params["companyName"] as String
                val paramsMap = HashMap<String, String>()
                paramsMap["content"] = companyName
                paramsMap["cityCode"] = ""
                paramsMap["provinceCode"] = ""
                paramsMap["current"] = "1"
                paramsMap["pageSize"] = "10"
                // In the check path, each response becomes its records list, then true or an
                // IllegalArgumentException. Only page 1 with 10 results is fetched, so an exact
                // match ranked eleventh fails the check.
                RecordsFlow(
                    createApi()
                        .postJsonResponse(
                            UrlConfig.buildBffPath("qzd/v1/company/qcc/companyList"),
                            paramsMap
                        )
                        .asSafeFlow(RegisterCompanyListModel.RegisterCompanyListWrraperBean::class.java)
                ).let { FilteredFlow(it, companyName) }.flowOn(Dispatchers.IO)
            } else
                createApi()
                    .postBody("/qzd-bff-app/qzd/sso/retainCapitalApp", stringBody)
                    .asSafeFlow(StringBean::class.java)
                    .flowOn(Dispatchers.IO)
        // onEach reports success for each emitted value. catch turns an IllegalArgumentException
        // from FilteredFlow into the no-match message, and any other failure into the generic
        // submission-failed message.
        subscription
            .onEach {
                view?.onCommitSuccess()
            }.catch { e ->
                val error =
                    if (e is IllegalArgumentException) "没有匹配上对应的公司" else "提交失败"
                view?.showError(error)
            }.launchIn(scope)
    }

    /**
     * The view is cleared before disposing, so a result arriving afterwards hits a null view.
     */
    override fun detach() {
        view = null
        subscription?.dispose()
    }

    /**
     * Registers this presenter with the view at construction; nothing happens when the view is
     * null.
     */
    init {
        view?.attachPresenter(this)
    }

    override fun search(input: String, pagingDataHelper: PagingDataHelper) {
        // Disposing the earlier search keeps a slow older response from replacing results for the
        // newer input.
        subscription?.dispose()
        val paramsMap = HashMap<String, String>().apply {
            put("content", input)
            put("cityCode", "")
            put("provinceCode", "")
            // The paging helper adds its current paging values to the same map before the request
            // is built.
            pagingDataHelper.fillCurrentStringParams(this)
        }
        subscription = HttpClient.toObservable(
            getApiService().get(
                UrlConfig.buildBffPath(
                    "qzd/v1/company/qcc/companyList"
                ), paramsMap
            ),
            RegisterCompanyListModel.RegisterCompanyListWrraperBean::class.java
        ).bindPaging(pagingDataHelper)
            .flatMap {
                // The whole records list goes downstream as one item, so showCompanies receives a
                // full page at once.
                Observable.fromArray(
                    it.data.records
                )
            }
            .highlightMatches(
                input,
                BaseApplication.instance.resources.getColor(R.color.common_427AFF)
            )
            .subscribe(
                { view?.showCompanies(it) },
                {
                    // A failed search only shows a toast and leaves the currently shown list in
                    // place.
                    view?.showToast("获取数据失败")
                }
            )
    }

    /**
     * Emits true when the result list contains the exact company name,
     * otherwise fails with an IllegalArgumentException.
     */
    private class FilteredFlow(
        private val flow: Flow<List<RegisterCompanyListModel>>,
        private val companyName: String
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) =
            flow.collect(
                FilteredFlowCollector(
                    collector,
                    companyName
                )
            )

        private class FilteredFlowCollector(
            private val collector: FlowCollector<Boolean>,
            private val companyName: String
        ) : FlowCollector<List<RegisterCompanyListModel>> {
            // The match is exact and case-sensitive. With records "Acme" and "Acme Ltd" and the
            // name "Acme", one record survives and true is emitted; with the name "acme", the
            // filter is empty and the exception ends the flow.
            override suspend fun emit(value: List<RegisterCompanyListModel>) {
                value.filter { it.companyName == companyName }
                    .apply { if (isEmpty()) throw IllegalArgumentException("没有匹配上对应的公司") }
                collector.emit(true)
            }
        }
    }

    /** Maps each response wrapper to its list of records. */
    private class RecordsFlow(private val flow: Flow<RegisterCompanyListModel.RegisterCompanyListWrraperBean>) :
        Flow<List<RegisterCompanyListModel>> {
        override suspend fun collect(collector: FlowCollector<List<RegisterCompanyListModel>>) =
            flow.collect(RecordsFlowCollector(collector))

        private class RecordsFlowCollector(private val collector: FlowCollector<List<RegisterCompanyListModel>>) :
            FlowCollector<RegisterCompanyListModel.RegisterCompanyListWrraperBean> {
            // Records are passed on without being filtered or copied here.
            override suspend fun emit(value: RegisterCompanyListModel.RegisterCompanyListWrraperBean) =
                collector.emit(value.data.records)
        }
    }
}
