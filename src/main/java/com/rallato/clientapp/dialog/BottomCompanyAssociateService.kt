/*
 * Handles a page request to open the company bottom sheet and relays the sheet's results back
 * through the callback. It does nothing when the context isn't a FragmentActivity or when a
 * fragment with the class-name tag is already attached. Otherwise it starts two collectors in the
 * activity's lifecycle scope, on the activity-scoped view model's input and company flows. Each
 * collector forwards every value to the listener, and the fragment is added over the content area.
 */
package com.rallato.clientapp.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.listitem2.activityViewModel
import com.rallato.clientapp.dialog.mvi.CompanyShareViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import router.JsApiService
import router.UriCallback
import router.UriRequest
import router.RouterResponse

class BottomCompanyAssociateService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val fragmentActivity = uriRequest.context as? FragmentActivity ?: return
        val tag = CompanyAssociateBottomFragment::class.java.name
        val fragment = fragmentActivity.supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            // Cancel the collectors left from a previous call
            val viewModel = fragmentActivity.window.decorView.getTag(R.id.bottom_company_associate_job_list) as? List<*>
            viewModel?.forEach { (it as? Job)?.cancel() }
            val viewModel1 = fragmentActivity.activityViewModel(CompanyShareViewModel::class.java)
            val job = viewModel1.input.onEach { listener?.onResult(RouterResponse.of(it)) }
                .launchIn(fragmentActivity.lifecycleScope)
            val job1 = viewModel1.company.onEach { listener?.onResult(RouterResponse.of(it)) }
                .launchIn(fragmentActivity.lifecycleScope)
            // Keeping the jobs on the decor view ties them to this window, so the next call on the
            // same activity can find them and cancel them.
            fragmentActivity.window.decorView.setTag(R.id.bottom_company_associate_job_list, listOf(job, job1))
            val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
            transaction.add(android.R.id.content, CompanyAssociateBottomFragment(), tag)
            transaction.commitNowAllowingStateLoss()
        }
    }
}
