/*
 * Top-level helpers, exposed to Java as WebAndUserRouter, that route to the in-app browser and to
 * the user detail page and that request phone binding.
 */
@file:JvmName("WebAndUserRouter")

package app.im.util

import android.content.Context
import android.net.Uri
import app.route.RouteBuilder
import app.user3.UserBindApi
import com.rallato.clientapp.common.common.bean.UserBindPhoneModel
import io.reactivex.Observable
import unnamed.Router

/**
 * 打开内置浏览器
 * @param title 标题
 * @param isOpenScal 是否放大
 * @param isForceIgnoreReceivedTitle 是否强制忽略接收web的title
 */
fun Context.openWebView(url: String, title: String? = "", isOpenScal: Boolean = false, isForceIgnoreReceivedTitle: Boolean = false) {
    // Passes the URL, the title and both flags as extras to the browser route and starts it.
    RouteBuilder("qzd://app/bs/open").putTitle("openWebView").setContext(this)
        .putExtra("url",url)
        .putExtra("title",title)
        .putExtra("isOpenScal", isOpenScal)
        .putExtra("isForceIgnoreReceivedTitle",isForceIgnoreReceivedTitle)
        .start()
}

/** 用户个人页面 */
fun openUserDetail(
    context: Context, companyId: String? = null,
    identifier: String? = null, userPlatform: Int? = null, imType: Int?
) {
    // Sends companyId, identifier and imType as extras to the user detail route.
    Router.open(
        Uri.parse("qzd://app/org/skipToUserDetailActivityForIm"), context, "companyId" to companyId,
        "identifier" to identifier, "imType" to imType
    )
}

/**
 * 绑定用户手机号码
 */
fun bindUserPhone(identifier: String?, phone: String?, imType: Int): Observable<UserBindPhoneModel.WapperUserBindPhoneModel> {
    // Forwards the call to UserBindApi with null for its last two arguments and returns that
    // observable to the caller.
    return UserBindApi.fetchUserBindPhone(identifier, phone, imType, null, null)
}
