/*
 * Kotlin helpers over the app's URI router. They cover a query for AI use, opening a page by type
 * or by URL, fetching the electronic signature state and toggling the home AI fragment.
 */
package app.router4

import android.content.Context
import android.net.Uri
import app.route.RouteBuilder
import app.router3.ResultCode
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import io.reactivex.Observable
import unnamed.Router

/**
 * Comparing with == true makes a null or non-Boolean router result count as false.
 */
fun Context.isUsingAi() = Router.request(Uri.parse("qzd://app/voice/isUsingAi")) == true

fun Context.openByType(title:String?=null, type:Int, data:String?=null) {
  // Uses the same route as openWebView, with a different putTitle tag and extras.
  RouteBuilder("qzd://app/bs/open")
    .putTitle("openByType")
    .setContext(this)
    .putExtra("type", type)
    .putExtra("title", title)
    .putExtra("data", data)
    .start()
}

fun Context.openWebView(url: String, title:String?="", isOpenScal:Boolean=false, isForceIgnoreReceivedTitle:Boolean=false) {
  RouteBuilder("qzd://app/bs/open")
    .putTitle("openWebView")
    .setContext(this)
    .putExtra("url", url)
    .putExtra("title", title)
    .putExtra("isOpenScal", isOpenScal)
    .putExtra("isForceIgnoreReceivedTitle", isForceIgnoreReceivedTitle)
    .start()
}


fun getElectronicSignatureState() : Observable<ValidateSignatureVO> {
  val response = RouteBuilder("qzd://app/identification/authElectronicSignatureState").execute()
  // On success the router data is cast unchecked to the Observable, so a wrong type fails only
  // when it is used. Any other code becomes an error Observable, and subscribers receive
  // response.error through onError.
  return if (response.code == ResultCode.SUCCESS) {
    val data = response.data
    data as Observable<ValidateSignatureVO>
  } else {
    Observable.error(response.error)
  }
}


fun Context.showHomeAiFragment(show: Boolean) {
  Router.navigate(Uri.parse("qzd://app/voice/showHomeAiFragment"), this, "show" to show)
}
