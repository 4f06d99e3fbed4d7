package com.rallato.newlogin.associated

import android.content.Context
import android.net.Uri
import android.util.ArrayMap
import androidx.appcompat.app.AlertDialog
import app.util4.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.newlogin.associated.bean.WaitingCompanyApprovalModel
import com.rallato.newlogin.impl.LoginStateProviderImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.ApiException
import unnamed.Router

/**
 * 加入已认证企业时选择身份：员工申请加入企业，或作为企业管理员去认证企业。
 */
class ChooseIdentityAlertDialog(
    private val context: Context,
    private val companyName: String,
    private val companyId: String,
    private val parameterMap: ArrayMap<String, String>? = null
) {

    fun show() {
        AlertDialog.Builder(context)
            .setTitle("加入「$companyName」")
            .setItems(arrayOf("我是企业员工，申请加入", "我是企业管理员，去认证")) { _, which ->
                if (which == 0) applyToJoin() else openCompanyAuth()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Sends the same join request as the company search page; the administrators review it.
     */
    private fun applyToJoin() {
        val params = mapOf(
            "companyId" to companyId,
            "companyName" to companyName,
            "identifier" to LoginStateProviderImpl.getIdentifier(),
            "userName" to ""
        )
        createApi().postJson("/qzd-bff-app/qzd/v1/company/invite/applyJoinCompany", params)
            .asSafeFlow(WaitingCompanyApprovalModel.WrapperWaitingCompanyApprovalModel::class.java)
            .flowOn(Dispatchers.IO)
            .onEach {
                LiveEventBus.get<String>("com.action.joni.company.success").post("SUCCESS")
                ToastUtils.showShortToastIfNotEmpty(context, "申请提交成功，请等待审核")
            }
            .catch {
                ToastUtils.showShortToastIfNotEmpty(context, (it as? ApiException)?.msg ?: "申请失败")
            }
            .launchIn(MainScope())
    }

    private fun openCompanyAuth() {
        Router.navigate(
            Uri.parse("qzd://app/identification/companyAuth"),
            context,
            "reportParameterMap" to parameterMap
        )
    }
}
