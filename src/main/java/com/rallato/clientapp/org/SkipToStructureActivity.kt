/*
 * Opens OrgStructureActivity for a company, passing it a result page URI built for companyId, the
 * company name, fromType and any excluded user ids. The activity starts for a result only when a
 * positive requestCode is given. Nothing happens if the context is not an Activity.
 */
package com.rallato.clientapp.org

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.fendarel.OrgNavigator
import com.rallato.clientapp.org.orgnazition.OrgStructureActivity
import router.JsApiService
import router.UriCallback
import router.UriRequest
import java.util.ArrayList

class SkipToStructureActivity : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.getContext() as? Activity
        activity?.let {
            val companyName = uriRequest.getString("companyName")
            val companyId = uriRequest.getString("companyId")
            val requestCode = uriRequest.getInt("requestCode")
            //不被选中的的人员信息
            val noSelectedUserIds = uriRequest.getExtra("noSelectedUserIds")

            // When the request gives no fromType, it defaults to 1.
            var fromType = uriRequest.getInt("fromType") ?: 1

            // Only an ArrayList of excluded user ids is passed on; any other type becomes null.
            val noSelectedUserIdList = if (noSelectedUserIds is ArrayList<*>) {
                noSelectedUserIds
            } else {
                null
            }
            val pageUri =
                OrgNavigator.buildUrl(
                    "/org/OrgStructureResultFragment",
                    companyId,
                    null,
                    null,
                    null
                )
            val intent = Intent(activity, OrgStructureActivity::class.java)
                .putExtra("resultPagePath", Uri.parse(pageUri))
                .putExtra("companyName", companyName)
                .putExtra("fromType", fromType).putExtra("noSelectedUserIdList",noSelectedUserIdList)
            // A null, zero or negative requestCode starts the screen without expecting a result.
            if (requestCode != null && requestCode > 0) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }
    }
}
