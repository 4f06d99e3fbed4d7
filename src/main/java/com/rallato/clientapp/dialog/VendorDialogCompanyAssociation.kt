/*
 * Router JS API handler that sends input text to a CompanyShareViewModel scoped to the given
 * fragment. On the first call for a container id, it connects the router listener to the view
 * model's company and layoutVisible flows. It then adds a CompanyAssociateContentFragment into
 * that container. Later calls find the existing child and only send new input.
 */
package com.rallato.clientapp.dialog

import androidx.fragment.app.Fragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.dialog.mvi.CompanyShareViewModel
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import app.listitem2.fragmentViewModelOf

class VendorDialogCompanyAssociation: JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // If any required parameter is missing, the call returns without ever calling the
        // listener.
        val input = uriRequest.getString("input") ?: return
        Log.d(TAG, "--- init ---")
        val fragment = uriRequest.getObject(Fragment::class.java, "fragment") ?: return
        val fragmentId = uriRequest.getInt("fragmentId") ?: return

        val companyShareViewModel = fragment.fragmentViewModelOf(fragment, CompanyShareViewModel::class.java)
        val find = fragment.childFragmentManager.findFragmentById(fragmentId)
        // This check prevents duplicate flow collectors and a second child fragment. Each
        // collector forwards every emission to the same listener.
        if (find !is CompanyAssociateContentFragment) {
            companyShareViewModel.company.onEach {
                listener?.onResult(RouterResponse.success(it))
            }.launchIn(fragment.viewLifecycleScope)

            companyShareViewModel.layoutVisible.onEach {
                listener?.onResult(RouterResponse.success(it))
            }.launchIn(fragment.viewLifecycleScope)

            val createFragment = CompanyAssociateContentFragment()
            fragment.childFragmentManager.beginTransaction()
                .add(fragmentId, createFragment, "CompanyAssociateFragment")
                .commitNowAllowingStateLoss()
        }

        companyShareViewModel.sendInput(input)
    }

    private companion object {
        private const val TAG = "VendorDialogCompanyAssociation"
    }
}
