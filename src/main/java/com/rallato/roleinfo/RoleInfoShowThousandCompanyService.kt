/*
 * Router JS API handler that, for a FragmentActivity caller whose user is not a VIP, fetches the
 * user's industry topics. When the response says to show them, it opens ThousandCompanyActivity
 * with the industry and topic lists. The request runs as a flow collected in the activity's
 * lifecycleScope, so it is cancelled when the activity is destroyed.
 */
package com.rallato.roleinfo

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.roleinfo.bean.IndustryTopicsBean
import app.config.LoginProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import router.JsApiService
import router.UriCallback
import router.UriRequest

class RoleInfoShowThousandCompanyService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val context = uriRequest.context
        // lifecycleScope requires a FragmentActivity; any other context returns without doing
        // anything.
        if (context !is FragmentActivity) {
            return
        }
        if (LoginProvider.provider.isVipUser()) {
            return
        }
        createApi().postJsonResponse("/qzd-bff-app/qzd/v1/userinfo/findUserIndustryTopics")
            .asSafeFlow(IndustryTopicsBean.Wrapper::class.java)
            .map { it.data }
            .filter {
                it.showIndustryTopics()
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                Intent(context, ThousandCompanyActivity::class.java).apply {
                    // Null lists become empty ArrayLists, because the extra requires an ArrayList.
                    putParcelableArrayListExtra("industryList", ArrayList(it.industry ?: emptyList()))
                    putParcelableArrayListExtra("topicList", ArrayList(it.topics ?: emptyList()))
                    context.startActivity(this)
                }
            }
            .catch { }
            .launchIn(context.lifecycleScope)
    }

}
