/*
 * Extension helpers for the verification screens: opening a file through an in-app route,
 * downloading an authorization file, reading Serializable extras, and starting
 * company-verification edits. downloadAuthorizationFile sends a JSON POST and turns the reply into
 * a flow that it collects in the activity's lifecycleScope. Each caller callback is optional. When
 * no success callback is given, the returned data is handed to openFile. modifyCompanyAuth asks
 * for confirmation first only when haveSign is true.
 */
package com.rallato.client.identification

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.analytics.route.openCompanyAuth
import app.route.RouteBuilder
import app.util4.StringUtils

/**
 * 打开文件
 */
fun Context?.openFile(pathUrl: String?) {
    // A null receiver is passed on unchanged, because the route builder takes the nullable context
    // through setContext.
    return openFileRoute(pathUrl)
}

/**
 * 转到 openFile 的路由
 */
private fun Context?.openFileRoute(pathUrl: String?) {

    // One resolved string fills both orgFileName and fileName, and download_file_tip_2_str fills
    // both the share title and the page title.
    val tip1 = StringUtils.getStringById(this, R.string.download_file_tip_1_str)
    RouteBuilder("qzd://app/bs/readFile").setContext(this)
        .putExtra(
            "url",
            pathUrl
        )
        .putExtra("shareEmailTitle", StringUtils.getStringById(this, R.string.download_file_tip_2_str))
        .putExtra("titleName", StringUtils.getStringById(this, R.string.download_file_tip_2_str))
        .putExtra(
            "orgFileName",
            tip1
        )
        .putExtra(
            "fileName",
            tip1
        )
        .putExtra("needToDownLoad", true)
        .putExtra("isSharedToEmail", true)
        .putExtra("isNeedToReport", true)
        .start()
}

/**
 * 下载认证文件并自动打开
 */
fun FragmentActivity.downloadAuthorizationFile(
    idNumber: String? = null,
    name: String? = null,
    downloadStart: (() -> Unit)? = null,
    downloadComplete: (() -> Unit)? = null,
    downloadError: ((String?) -> Unit)? = null,
    downloadSuccess: ((String) -> Unit)? = null
) {
    // Only non-null arguments become keys, so with both null the request body is an empty map.
    val jsonObject = HashMap<String, String>()

    if (idNumber != null) {
        jsonObject["idNumber"] = idNumber
    }

    if (name != null) {
        jsonObject["name"] = name
    }

    // flowOn(Dispatchers.IO) moves only the upstream request. The onStart, onEach, catch and
    // onCompletion callbacks run in lifecycleScope's context, and collection stops when the
    // activity is destroyed.
    createApi()
        .postJsonResponse("/qzd-bff-app/qzd/v1/company/identityAuth/downloadAuthorization", jsonObject)
        .asSafeFlow(StringBean::class.java)
        .flowOn(Dispatchers.IO)
        .onStart {
            downloadStart?.invoke()
        }
        .onEach {
            downloadSuccess?.invoke(it.data)

            // A caller-supplied success callback takes over handling of the data, so the file is
            // opened with this activity only when no callback is given.
            if (downloadSuccess == null) {
                openFile(it.data)
            }
        }
        .catch {
            // Because catch sits after onEach, exceptions thrown by downloadSuccess or openFile
            // also arrive here as downloadError.
            downloadError?.invoke(it.message)
        }
        .onCompletion {
            // Runs after success, after an error and after cancellation, so downloadComplete suits
            // hiding a progress indicator.
            downloadComplete?.invoke()
        }
        .launchIn(lifecycleScope)
}

/**
 * Intent getSerializableExtra 的安全获取
 */
@Suppress("DEPRECATION")
fun <T : Serializable> Intent.getIntentSerializable(key: String, clazz: Class<T>): T? = when {
    // API 33 and later use the class-checked overload. Older versions fall back to the deprecated
    // untyped call, which is why the deprecation warning is suppressed.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> this.getSerializableExtra(key, clazz)
    else -> this.getSerializableExtra(key) as? T
}

/**
 * Bundle getSerializable 的安全获取
 */
fun <T : Serializable> Bundle.getBundleSerializable(key: String, clazz: Class<T>): T? = when {
    // Same version split as getIntentSerializable, applied to a Bundle.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> this.getSerializable(key, clazz)
    else -> this.getSerializable(key) as? T
}

/**
 * With haveSign true, openCompanyAuth runs only after the RIGHT dialog button, and any other
 * button does nothing. Otherwise it runs at once with the same arguments.
 */
fun Context.modifyCompanyAuth(haveSign: Boolean, companyAuthInfo: CompanyAuthInfoBean?) {
    val extras = ArrayMap<String, String>()
    extras["businessSource"] = "APP我的-认证审核页-修改认证信息"
    if (haveSign) {
        DialogUtils.showTwoButtonDialog(this,
            this.getString(R.string.company_auth_result_tip_1_str),
            this.resources.getString(R.string.cancel),
            this.getString(R.string.company_auth_result_tip_2_str),
            object : BaseDialog.ButtonClickListener {
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                        openCompanyAuth(
                            companyAuthInfo,
                            true,
                            reportParameterMap = extras
                        )
                    }
                }
            })
    } else {
        openCompanyAuth(
            companyAuthInfo,
            true,
            reportParameterMap = extras
        )
    }
}
