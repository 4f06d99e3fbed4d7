/*
 * Gathers navigation and request helpers for organization screens. Each function builds an Intent
 * or request from its arguments and then starts an activity, shows a dialog or returns an
 * Observable. The helpers keep no state of their own: they read the logged-in user from
 * LoginProvider and hand data to target screens only through Intent extras keyed by string names,
 * so those keys must match what the target activities read. Member management goes through a
 * pre-auth check whose two callbacks lead either to a router page or to OrgManagementActivity.
 */
@file:Suppress("DEPRECATION_ERROR")

package org.fendarel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.config.LoginProvider
import app.debug.UrlConfig
import app.dialog.phone.CallMyPhoneDialog
import app.dialog.phone.CheckPhoneDialog
import app.util4.JsonUtils
import app.util4.StringUtils
import com.rallato.clientapp.common.openPreAuthCheck
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.org.department.DepartmentSelectActivity
import com.rallato.clientapp.org.groupSelect.GroupSelectMemberActivity
import com.rallato.clientapp.org.management.OrgManagementActivity
import com.rallato.clientapp.org.orgnazition.OrgStructureActivity
import com.rallato.clientapp.org.orgnazition.SearchOrgActivity
import com.rallato.clientapp.org.userdetail.UserDetailActivity
import com.rallato.greendao.auth.CompanyNewAuthModel
import io.reactivex.Observable
import java.io.Serializable
import java.util.ArrayList
import okhttp3.MediaType
import okhttp3.RequestBody
import unnamed.Router
import network2.getApiService
import network2.parseJson

object OrgNavigator {

@JvmStatic
fun addSignatureUsers(users: List<String>): Observable<String> {
    // The body is the user list serialized as a JSON array; orEmpty turns a null serialization
    // result into an empty body rather than failing here.
    val mediaType = MediaType.parse("application/json;charset=utf-8")
    val body = RequestBody.create(mediaType, JsonUtils.toJson(users).orEmpty())
    // The Observable emits only the data field of the parsed StringBean, so callers never see the
    // wrapper.
    return getApiService()
        .postBody(UrlConfig.buildBffPath("qzd/v1/signature/addSignatureUser"), body)
        .parseJson(StringBean::class.java)
        .map { it.data }
}

/**
 * companyId is inserted as is, so a null one appears as the text null, while the other three
 * default to empty and searchKey and showName are URI-encoded; for example buildUrl("p", "c1")
 * gives "p?companyId=c1&departmentId=&searchKey=&showName=".
 */
fun buildUrl(path: String, companyId: String? = null, departmentId: String? = null, searchKey: String? = null, showName: String? = null) =
    "$path?companyId=${companyId}&departmentId=${StringUtils.valueOrDefault(departmentId, "")}&searchKey=${Uri.encode(StringUtils.valueOrDefault(searchKey, ""))}&showName=${Uri.encode(StringUtils.valueOrDefault(showName, ""))}"

@JvmStatic
fun showImDialog(
    context: Context,
    identifier: String?,
    imType: Int,
    telA: String?,
    sourceData: String?
) {
    val userCode = LoginProvider.provider.getUserCodeValue()
    // A non-empty user code selects CheckPhoneDialog and is passed to it; a null or empty one
    // selects CallMyPhoneDialog, which receives no user code.
    val dialog = if (!userCode.isNullOrEmpty()) {
        CheckPhoneDialog(context, identifier, imType, userCode, telA, sourceData)
    } else {
        CallMyPhoneDialog(context, identifier, imType, telA, sourceData)
    }
    dialog.show()
}

fun startDepartmentSelect(
    fragment: Fragment?,
    activity: Activity?,
    datas: List<*>?,
    isSingle: Boolean,
    titleName: String?,
    requestCode: Int
) {
    // With a null activity nothing is launched, even when a fragment is given.
    if (activity != null) {
        val intent = Intent(activity, DepartmentSelectActivity::class.java)
            .putExtra("isSingle", isSingle)
            .putExtra("titleName", titleName)
        (datas as? Serializable)?.let {
            intent.putExtra("datas", it)
        }
        // Launching through the fragment delivers the result to the fragment's onActivityResult
        // instead of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
    }
}

@JvmStatic
fun startGroupSelectMember(
    context: Activity,
    fromView: Int,
    isCanAddExt: Int,
    requestCode: Int = -1,
    forwardMessageId: String? = null,
    isTemp: Boolean = false,
    maxSelectNum: Int=-1,
    companyId:String?=null,
    companyName:String?=null,
    ) {
    val intent = Intent(context, GroupSelectMemberActivity::class.java)
    intent.putExtra("fromView", fromView)
    intent.putExtra("isCanAddExt", isCanAddExt)
    intent.putExtra("forwardMessageId", forwardMessageId)
    intent.putExtra("isTempMsg", isTemp)
    intent.putExtra("max_select_num", maxSelectNum)
    intent.putExtra("companyId",companyId)
    intent.putExtra("companyName", companyName)
    // -1 is the default meaning no result is expected; any other value, including 0, starts the
    // activity for a result.
    if (requestCode != -1) {
        context.startActivityForResult(intent, requestCode)
    } else {
        context.startActivity(intent)
    }
}

fun startSearchOrg(
    context: Activity,
    companyId:String?,
    currentDepartId:String?,
    fromType:Int?,
    requestCode: Int?,
    noSelectedUserList:ArrayList<String>?
){
    val intent = Intent(context, SearchOrgActivity::class.java)
        .putExtra("companyId", companyId)
        .putExtra("currentDepartId", currentDepartId)
        .putExtra("fromType", fromType ?: 0)
        .putExtra("noSelectedUserIdList", noSelectedUserList)
    // A null requestCode becomes 0, so this helper always launches for a result.
    context.startActivityForResult(intent, requestCode ?: 0)
}

fun startOrgStructure(
    context: Activity,
    resultPagePath:String,
    titleStr:String?,
    departmentIds: String?,
    departmentNames:String?,
    companyName:String?,
    fromType:Int?,
    requestCode: Int?,
    noSelectedUserIds:ArrayList<String>?
){
    // resultPagePath is parsed and stored as a Uri extra, so the target must read it as a Uri, not
    // as a String.
    val intent = Intent(context, OrgStructureActivity::class.java)
        .putExtra("resultPagePath", Uri.parse(resultPagePath))
        .putExtra("titleStr", titleStr)
        .putExtra("departmentIds", departmentIds)
        .putExtra("departmentNames", departmentNames)
        .putExtra("companyName", companyName)
        .putExtra("fromType", fromType ?: 0)
        .putExtra("noSelectedUserIdList", noSelectedUserIds)
    // Unlike startSearchOrg, a null, zero or negative request code falls back to a plain start
    // with no result.
    if (requestCode != null && requestCode > 0) {
        context.startActivityForResult(intent, requestCode)
    } else {
        context.startActivity(intent)
    }
}

fun startOrgStructureSimple(
    context: Context,
    resultPagePath: String,
    titleStr: String? = null,
    departmentIds: String? = null,
    departmentNames: String? = null,
    companyName: String? = null
) {
    // Sends the same extras as startOrgStructure except fromType and the excluded user ids, and
    // always starts without expecting a result.
    val intent = Intent(context, OrgStructureActivity::class.java)
        .putExtra("resultPagePath", Uri.parse(resultPagePath))
        .putExtra("titleStr", titleStr)
        .putExtra("departmentIds", departmentIds)
        .putExtra("departmentNames", departmentNames)
        .putExtra("companyName", companyName)
    context.startActivity(intent)
}

@JvmStatic
fun openUserDetail(context: Context, companyId: String?, identifier: String?, userCompanyId: String?) {
    UserDetailActivity.launch(context, companyId, identifier, null, false)
}

/**
 * entrance picks the page title through getEntranceTitle and is handed on to
 * OrgManagementActivity; lifecycle may be null.
 */
fun openMemberManagement(context: Context, entrance: Int = 0, lifecycle: Lifecycle?, businessSource: String? = null) {
    // The check asks for the member-management permission; the two callbacks handle the
    // no-permission and authentication cases.
    openPreAuthCheck(
        context,
        lifecycle,
        LoginProvider.hasMemberManagementPermission(),
        OrgManagementActivity.getEntranceTitle(context, entrance),
        { openPreAuthNoPermission(context) },
        { openAuthMemberManagement(context, entrance) },
        businessSource
    )
}

// 打开企业预认证无权限页面
private fun openPreAuthNoPermission(context: Context) {
    // Opens the no-permission page by handing an in-app scheme Uri to the router.
    Router.open(Uri.parse("qzd://app/identification/skipToCompanyPreAuthNoPermissionView"), context)
}

private fun openAuthMemberManagement(context: Context,entranceValue: Int) {
    val model = CompanyNewAuthModel()
    // The fresh model gets hasAuthentication set to 6 and is passed to OrgManagementActivity along
    // with the entrance value.
    model.hasAuthentication = 6
    OrgManagementActivity.start(context, entranceValue, model)
}
}
