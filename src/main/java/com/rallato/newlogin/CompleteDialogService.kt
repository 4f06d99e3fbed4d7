/*
 * Shows the complete-info dialog fragment at most once per activity when invoked from the router.
 * It adds the fragment under its class-name tag on top of the content view.
 */
package com.rallato.newlogin

import androidx.fragment.app.FragmentActivity
import com.rallato.login.completeinfo.dialog.CompleteDialogFragment
import router.JsApiService
import router.UriCallback
import router.UriRequest

class CompleteDialogService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.getContext() as? FragmentActivity ?: return
        val fragmentName = CompleteDialogFragment::class.java.name
        if (activity.supportFragmentManager.findFragmentByTag(fragmentName) != null) {
            return
        }
        // The tag is checked again inside the post because two calls can both pass the first check
        // before either post runs.
        activity.window.decorView.post {
            showCompleteDialog(activity, fragmentName)
        }
    }
    private fun showCompleteDialog(activity: FragmentActivity, fragmentName: String){
        // A post that runs after the activity began finishing adds nothing.
        if (activity.isFinishing){
            return
        }
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager.findFragmentByTag(fragmentName) != null) {
            return
        }
        val beginTransaction = fragmentManager.beginTransaction()
        beginTransaction.add(android.R.id.content, CompleteDialogFragment(), fragmentName)
        // Committing now makes the tag findable at once for the next check, and allowing state
        // loss avoids an exception after state is saved.
        beginTransaction.commitNowAllowingStateLoss()
    }
}
