/*
 * Wraps app routes behind plain functions. One resolves a fragment from a route URI, and two start
 * the shared bs/open route with a title and extras. Another opens the company-association dialog
 * and passes its result to dispatchCompanySelection. That function turns the result into one
 * callback that receives either a Company or a typed name.
 */
package com.rallato.newlogin

import android.content.Context
import android.net.Uri

import androidx.fragment.app.Fragment

import com.rallato.clientapp.common.company.bean.Company

import app.route.RouteBuilder

import unnamed.Router

/**
 *@Description 路由帮助类
 */
object RouteHelper {

//获取企业对比页
fun createPrivilegeCompareFragment() =
    Router.createInstance(Uri.parse("qzd://app/empower/PrivilegeCompareViewFragment")) as Fragment


//打开通用定制化content
fun openByType(context: Context, title: String? = null, type: Int, data: String? = null) {
    // openByType and openWebView both start this same route URI and differ only in the title and
    // extras they put.
    RouteBuilder("qzd://app/bs/open")
        .putTitle("openByType")
        .setContext(context)
        .putExtra("type", type)
        .putExtra("title", title)
        .putExtra("data", data)
        .start()
}


//打开WebView
fun openWebView(
    context: Context,
    url: String,
    title: String? = "",
    isOpenScal: Boolean = false,
    isForceIgnoreReceivedTitle: Boolean = false
) {
    RouteBuilder("qzd://app/bs/open")
        .putTitle("openWebView")
        .setContext(context)
        .putExtra("url", url)
        .putExtra("title", title)
        .putExtra("isOpenScal", isOpenScal)
        .putExtra("isForceIgnoreReceivedTitle", isForceIgnoreReceivedTitle)
        .start()
}

fun showCompanyAssociationDialog(context: Context, companyCallback: (company: Company?, companyName: CharSequence?) -> Unit) {
    Router.openForResult(
        Uri.parse("qzd://vendor/dialog/companyAssociationBottom"), context
    ) {
        dispatchCompanySelection(companyCallback, it)
    }
}

/**
 * A Company result calls block with that company and a null name. A String calls it with a null
 * company and the text. Any other result, null included, calls nothing.
 */
private fun dispatchCompanySelection(
    block: (company: Company?, companyName: CharSequence?) -> Unit,
    result: Any?
) {
    if (result is Company) {
        block(result, null)
    }

    if (result is String) {
        block(null, result)
    }
}
}
