package app.analytics.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.ArrayMap
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import app.route.RouteBuilder
import app.router3.ResultCode
import app.util4.JsonUtils
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.company.CompanyAuthActivity
import com.rallato.clientapp.auth.personal.EntryMode
import com.rallato.clientapp.auth.personal.PersonalAuthActivity
import com.rallato.clientapp.auth.result.CompanyAuthResultActivity
import com.rallato.clientapp.bind.BindCompanyActivity
import com.rallato.clientapp.bind.BindCompanyResultActivity
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.management.CerManagementActivity
import com.rallato.clientapp.management.CompanyManagerListActivity
import com.rallato.clientapp.management.state.AuthState
import com.rallato.clientapp.management.state.AuthStateActivity
import com.rallato.clientapp.signature.agent.AgentAuthActivity
import com.rallato.clientapp.signature.electronic.CancelElectronicStateActivity
import com.rallato.clientapp.signature.electronic.ElectronicSignResultActivity
import com.rallato.clientapp.signature.electronic.NotAuthElectronicStateActivity
import com.rallato.clientapp.signature.fadada.FaDaDaESignatureActivity
import com.rallato.clientapp.signature.manager.SignatureManagerActivity
import com.rallato.clientapp.signature.select.CompanyTipActivity
import com.rallato.clientapp.signature.select.SelectAuthTypeActivity
import unnamed.Router

fun Context.openSignatureManager() {
    startActivity(Intent(this, SignatureManagerActivity::class.java))
}

fun Context.openAssociatedCompany(
    searchKey: String? = null,
    reportParameterMap: ArrayMap<String, String>? = null
) {

    // Only a non-empty searchKey is forwarded: null and "" both take the second branch, which
    // opens the same route with no searchKey entry. reportParameterMap is passed as is in both
    // branches, null included.
    if (!searchKey.isNullOrEmpty()) {
        Router.open(
            url = Uri.parse("qzd://app/login/associatedCompany"),
            context = this,
            "searchKey" to searchKey,
            "reportParameterMap" to reportParameterMap
        )
    } else {
        Router.open(
            url = Uri.parse("qzd://app/login/associatedCompany"),
            context = this,  "reportParameterMap" to reportParameterMap
        )
    }

}

fun Context.openWebView(url:String,title: String?="", isOpenScal: Boolean = false, isForceIgnoreReceivedTitle: Boolean = false, avoidTop: Int = 0){
    RouteBuilder("qzd://app/bs/open")
        .putTitle("openWebView")
        .setContext(this)
        .putExtra("url",url)
        .putExtra("title",title)
        .putExtra("isOpenScal",isOpenScal)
        .putExtra("isForceIgnoreReceivedTitle",isForceIgnoreReceivedTitle)
        .putExtra("avoidTop",avoidTop).start()

}

fun Context.openByType(
    title: String?=null,
    type: Int, data: String? = null) {
    // Same route as openWebView but titled "openByType"; title and data are sent even when null.
    RouteBuilder("qzd://app/bs/open").putTitle("openByType")
        .setContext(this)
        .putExtra("type", type)
        .putExtra("title", title)
        .putExtra("data", data)
        .start()
}

fun Fragment.showCompanyAssociationDialog(
    @IdRes attachViewId: Int,
    input: String?,
    dialogStateCallback: (Boolean) -> Unit,
    selectCompanyCallback: (Company) -> Unit,
) {

    // Passes the Fragment itself and the view id given as attachViewId, and receives results
    // through the callback rather than a return value.
    RouteBuilder("qzd://vendor/dialog/companyAssociation")
        .putExtra("fragment", this)
        .putExtra("fragmentId", attachViewId)
        .putExtra("input", input)
        .startWithCallback { d ->
            if (d.code == ResultCode.SUCCESS) {
                // The result is dispatched on the runtime type of d.data: a Boolean goes to
                // dialogStateCallback and a Company to selectCompanyCallback. A non-SUCCESS code,
                // or data of any other type, reaches neither callback.
                when (d.data) {
                    is Boolean -> {
                        dialogStateCallback(d.data as Boolean)
                    }
                    is Company -> {
                        selectCompanyCallback(d.data as Company)
                    }
                }
            }
        }
}

/**
 * @param legalName default null.
 */
fun Context.openAgentAuth(
    authType: String,
    stepPosition: Int = 0,
    legalName: String? = null
) {
    val intent = Intent(this, AgentAuthActivity::class.java)
    intent.putExtra("authType", authType)
    intent.putExtra("stepPosition", stepPosition)
    // legalName is left out of the Intent when null, so the receiver sees no key rather than a
    // null value; stepPosition is always sent, 0 by default.
    if (legalName != null) intent.putExtra("legalName", legalName)
    startActivity(intent)
}

fun Context.openAuthState(title: String, authState: AuthState,creditCode: String? = null) {
    val intent = Intent(this, AuthStateActivity::class.java)
    intent.putExtra("title", title)
    intent.putExtra("authState", authState)
    // creditCode is put even when null, unlike the optional extras in openAgentAuth.
    intent.putExtra("creditCode", creditCode)
    startActivity(intent)
}

/**
 * @param initBean           公司信息，初始化时传入
 * @param id                 公司ID
 * @param reportParameterMap 打点参数
 */
fun Context.openBindCompany(
    initBean: CompanyAuthInfoBean? = null,
    id: String? = null,
    reportParameterMap: ArrayMap<String, String>? = null,
    initCreditCode: String? = null,
    companyName: String? = null,
    pageName: String? = null,
    pageUrl: String?=null
) {

    val intent = Intent(this, BindCompanyActivity::class.java)
    // initBean is stored under "initData", while openCompanyAuth uses the key "initBean"; the
    // string arguments below are put even when null.
    if (initBean != null) intent.putExtra("initData", initBean)
    intent.putExtra("id", id)
    intent.putExtra("initCreditCode", initCreditCode)
    intent.putExtra("companyName", companyName)
    intent.putExtra("pageName", pageName)
    intent.putExtra("pageUrl", pageUrl)
    // The map is converted to a JSON string with JsonUtils, so the receiver must parse
    // "reportParameterMap" back from a String; with a null map the key is absent.
    if (reportParameterMap != null) {
        intent.putExtra("reportParameterMap", JsonUtils.toJson(reportParameterMap))
    }
    startActivity(intent)
}

fun Context.openBindCompanyResult(id: String, isShowAuthIng: Boolean?) {
    val intent = Intent(this, BindCompanyResultActivity::class.java)
    intent.putExtra("id", id)
    // isShowAuthIng is nullable, so a null is put as a null extra rather than as false.
    intent.putExtra("isShowAuthIng", isShowAuthIng)
    startActivity(intent)
}

fun Context.openCancelElectronicState() {
    startActivity(Intent(this, CancelElectronicStateActivity::class.java))
}

fun Context.openCerManagement() {
    startActivity(Intent(this, CerManagementActivity::class.java))
}

/**
 * @param initBean           公司信息
 * @param isUpdate           是否为更新认证，默认false
 * @param reportParameterMap 打点参数
 */
fun Context.openCompanyAuth(
    initBean: CompanyAuthInfoBean? = null,
    isUpdate: Boolean = false,
    unifiedCreditCode: String? = null,
    isFromOrder: Boolean = false,
    searchKey: String? = null,
    reportParameterMap: ArrayMap<String, String>? = null,
) {
    val intent = Intent(this, CompanyAuthActivity::class.java)
    if (initBean != null) intent.putExtra("initBean", initBean)
    intent.putExtra("isFromOrder", isFromOrder)
    intent.putExtra("isUpdate", isUpdate)
    intent.putExtra("unifiedCreditCode", unifiedCreditCode)
    intent.putExtra("searchKey", searchKey)
    // Same JSON conversion of reportParameterMap as openBindCompany, and the key is omitted when
    // the map is null.
    if (reportParameterMap != null) intent.putExtra("reportParameterMap", JsonUtils.toJson(reportParameterMap))
    startActivity(intent)
}

fun Context.openCompanyManagerList() {
    startActivity(Intent(this, CompanyManagerListActivity::class.java))
}

fun Context.openCompanyTip(
    unifiedCreditCode: String? = null,
    activityType: CompanyTipType = CompanyTipType.PreAuth,
) {
    // activityType is sent as its Int value, not the enum, so the default PreAuth arrives as 0 and
    // CompanyAlreadyCreate as 2.
    startActivity(
        Intent(this, CompanyTipActivity::class.java).putExtra("unifiedCreditCode", unifiedCreditCode)
            .putExtra("activityType", activityType.value)
    )
}

fun Context.openCompanyAuthResult(
    id: String?,
    resultType: String? = "AUTH_RESULT_FRAGMENT",
) {
    // resultType becomes "AUTH_RESULT_FRAGMENT" only when the argument is omitted; an explicit
    // null is put as null.
    val intent = Intent(this, CompanyAuthResultActivity::class.java)
    intent.putExtra("id", id)
    intent.putExtra("resultType", resultType)
    startActivity(intent)
}

/**
 * Opens the signature result with account type 2 for auth level 1, otherwise 1.
 */
fun Context.openElectronicSignResult(id: String?, authLevel: Int? = 1) {
    val intent = Intent(this, ElectronicSignResultActivity::class.java)
    intent.putExtra("id", id)
    // A null authLevel fails the == 1 test, so it gives accountType 1, the same as authLevel 2.
    intent.putExtra("accountType", if (authLevel == 1) 2 else 1)
    startActivity(intent)
}

fun Context.openFaDaDaSignature(validateSignatureVO: ValidateSignatureVO?) {
    val intent = Intent(this, FaDaDaESignatureActivity::class.java)
    intent.putExtra("validateSignatureVO", validateSignatureVO)
    startActivity(intent)
}


fun Context.openNotAuthElectronicState(fromFaDaDa: Boolean, accountType: Int) {
    startActivity(
        Intent(this, NotAuthElectronicStateActivity::class.java).putExtra(
            "fromFaDaDa",
            fromFaDaDa
        ).putExtra("accountType", accountType)
    )
}

/**
 * @param authType 默认：PERSON_NAME_AUTH
 * @param legalName default null.
 */
fun Context.openPersonalAuth(
    authType: String? = "PERSON_NAME_AUTH",
    legalName: String? = null,
    entryMode: EntryMode = EntryMode.NONE,
) {
    val intent = Intent(this, PersonalAuthActivity::class.java)
    intent.putExtra("authType", authType)
    // entryMode is sent as its value rather than the enum; authType is put even if a caller passes
    // null.
    intent.putExtra("entryMode", entryMode.value)
    if (legalName != null) intent.putExtra("legalName", legalName)
    startActivity(intent)
}

fun Context.openFaDaDaUnauthorized() {
    // Fixed arguments: fromFaDaDa true and accountType 1, the account type
    // openElectronicSignResult uses for any authLevel other than 1.
    openNotAuthElectronicState(
        fromFaDaDa = true,
        accountType = 1,
    )
}

fun Context.openSelectAuthType(isUpdate: Boolean = false) {
    startActivity(Intent(this, SelectAuthTypeActivity::class.java).putExtra("isUpdate", isUpdate))
}
