/*
 * Checks whether a routed URI's companyId fits the signed-in company, and prompts the user to
 * switch when it does not.
 */
package app.router4

import android.content.Context
import android.net.Uri
import app.config.LoginProvider.LoginProviderHelper as UserSession
import app.util4.ToastUtils

fun isCompanyMatched(context: Context, matchUri: Uri) = checkCompanyMatch(context, matchUri)

private fun checkCompanyMatch(context: Context, matchUri: Uri): Boolean {
  val companyId = matchUri.getQueryParameter("companyId")
  val companyName = matchUri.getQueryParameter("companyName")
  // The check passes when the session has no company id, the URI has none, or the two match. For
  // example, session A with URI companyId B shows the toast and returns false.
  if (UserSession.provider.getCompanyId().isEmpty()
    || companyId.isNullOrEmpty()
    || UserSession.provider.getCompanyId() == companyId) {
    return true
  }
  ToastUtils.showShortToastIfNotEmpty(context, "请切换到${companyName}进行处理")
  return false
}
