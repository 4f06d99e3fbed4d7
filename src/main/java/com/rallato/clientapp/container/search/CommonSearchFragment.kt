/*
 * Search fragment that, when its arguments carry a "resultPagePath" Uri, places the page the
 * router creates for that Uri into R.id.fl_content. The current context is passed as that page's
 * arguments. Without the path, nothing is added.
 */
package com.rallato.clientapp.container.search

import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.rallato.clientapp.search.R
import app.fragment.replaceChildFragment
import unnamed.Router

@Keep
class CommonSearchFragment : CommonSearchImpFragment() {
    private var resultPagePath: Uri? = null
    /**
     * Falls back to a blank Fragment when the router returns null.
     */
    private val ResultFragment: () -> Fragment = {
        val f = resultPagePath?.let { Router.newInstance(it) } as Fragment?
        val temp = f ?: Fragment()
        temp.arguments = mQZDContext.toBundle<Bundle>()
        temp
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        resultPagePath = arguments?.getParcelable("resultPagePath")
    }

    override fun setupCustomContent() {
        resultPagePath?.let {
            replaceChildFragment(ResultFragment, "CommonSearchFragmentX1", R.id.fl_content)
        }
    }

}
