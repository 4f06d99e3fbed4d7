/*
 * Backs the company search screen with two server calls. `fetchCompanyAuthList` merges the current
 * page parameters with the search text, posts them, and returns a paging-bound Observable for the
 * caller to subscribe. `applyToJoinCompany` subscribes on its own and reports the outcome through
 * `resultLiveData`. Its subscription goes into `disposables`, which `onCleared` clears when the
 * ViewModel ends.
 */
package com.rallato.newlogin.associated.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.newlogin.associated.bean.QccCompanySimpleModel
import com.rallato.newlogin.associated.bean.WaitingCompanyApprovalModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import network2.HttpClient
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import app.signature.viewmodel.StateView

/**
 * @des：搜索企业 VM
 */
class AssociatedEnterpriseViewModel : ViewModel() {
    /**
     * Created lazily on first use. Only join requests are added here; list streams are not.
     */
    private val disposables by lazy { CompositeDisposable() }

    /**
     * @des 申请加入结果
     */
    val resultLiveData = MutableLiveData<Triple<Boolean, QccCompanySimpleModel, String>>()

    /**
     * @des：拉取列表
     */
    fun fetchCompanyAuthList(
        pagingDataHelper: PagingDataHelper,
        companyName: String
    ): Observable<QccCompanySimpleModel.WrapperCompanyInfoModel> {
        // The page fields go into a fresh map first. "content" is written afterwards, so it wins
        // over any same-named page entry.
        val parameter = pagingDataHelper.fillCurrentStringParams(linkedMapOf()).also {
            it["content"] = companyName
        }
        val serverCallback = HttpClient.api()
            .postJson("/qzd-bff-app/qzd/v1/company/qcc/companyAuthList", parameter)
        // The stream is not subscribed here, so its lifetime and disposal belong to the caller.
        return HttpClient.convert(serverCallback, QccCompanySimpleModel.WrapperCompanyInfoModel::class.java).bindPaging(
            pagingDataHelper
        )
    }

    /**
     * @des：申请加入企业
     */
    fun applyToJoinCompany(qccCompanySimpleModel: QccCompanySimpleModel, applyRealName: String, iStateView: StateView) {
        val parameter = LinkedHashMap<String, String>().also {
            // A missing companyAuth or companyId becomes "", and the request is still sent with
            // that empty id.
            it["companyId"] = qccCompanySimpleModel.companyAuth?.companyId.orEmpty()
            it["companyName"] = qccCompanySimpleModel.companyName.orEmpty()
            it["identifier"] = AppSessionHolder.provider.getIdentifier()
            it["userName"] = applyRealName
        }
        val serverCallback = HttpClient.api()
            .postJson("/qzd-bff-app/qzd/v1/company/invite/applyJoinCompany", parameter)

        // The success callback ignores the mapped data. In RxJava 2 a null `data` makes `map`
        // signal an error, so that case ends in the failure branch.
        HttpClient.convert(serverCallback, WaitingCompanyApprovalModel.WrapperWaitingCompanyApprovalModel::class.java)
            .bindStateViewObservable(iStateView, null)
            .map { it.data }
            .subscribe({
                // Triple holds the success flag, the company applied for, and the error message,
                // which is "" on success. This lets observers tell which card the result belongs
                // to.
                resultLiveData.value = Triple(true, qccCompanySimpleModel, "")
            }, { e ->
                resultLiveData.value = Triple(false, qccCompanySimpleModel, e.message.orEmpty())
            }).addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending join requests so none post a result after the ViewModel is gone.
        disposables.clear()
    }
}
