/*
 * Shows the one-key login UI as an overlay on the FlyVerify auth page: attachToAuthPage adds the
 * root view to that page's decor view, and detachFromAuthPage removes it again. Listeners collect
 * two view-model flows. A jump event opens the login activity with the home tab position and
 * report map read from the arguments. Both flows then call finishOneKeyAuth, which clears the
 * OneKeyLoginPage state, hides and removes this fragment, and closes the SDK page. A hidden,
 * centred progress bar serves as the fallback view.
 */
package com.rallato.login.onekey

import android.os.Bundle
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import cn.fly.verify.FlyVerify
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.login.fragment.LoginWxBaseFragment
import com.rallato.login.startLoginActivity
import com.rallato.newlogin.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.util4.JsonUtils

@StabilityInferred(parameters = 0)
class LoginOneKeyFragment : LoginWxBaseFragment<ProgressBar>() {

    private var standalone = false
    private var reportParameterMap: ArrayMap<String, String>? = null
    private var homeTabPosition: Int = -1

    /**
     * Arguments are parsed when they are set. homeTabPosition falls back to -1 when the key is
     * absent, and reportParameterMap stays null when no JSON string was passed.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        val arguments = arguments ?: return
        homeTabPosition = arguments.getInt("homeTabPosition", -1)
        val reportParameterMapStr = arguments.getString("reportParameterMap") ?: return
        // The anonymous TypeToken subclass keeps the full generic type ArrayMap<String, String>,
        // which a plain class literal would lose to erasure.
        val type = object : TypeToken<ArrayMap<String, String>>() {}.type
        reportParameterMap = JsonUtils.fromJsonGeneric(reportParameterMapStr, type)
    }

    override fun initListeners() {
        super.initListeners()
        // Both collectors run in viewLifecycleScope, so they stop when the fragment's view is
        // destroyed.
        loginViewModel.getJumpFlow()
            .onEach {
                val activity = activity
                if (activity != null) {
                    activity.startLoginActivity(
                        it.loginPath, it.bundle, homeTabPosition, reportParameterMap
                    )
                }
                // Teardown runs even when no activity is attached, so the auth page is still
                // closed in that case.
                finishOneKeyAuth()
            }.launchIn(viewLifecycleScope)
        loginViewModel.getLoginResultFlow()
            .onEach {
                finishOneKeyAuth()
            }.launchIn(viewLifecycleScope)
    }

    override fun initViews() {
    }

    override fun createFallbackView(): ProgressBar {
        val resources = resources
        val progressSize = resources.getDimensionPixelSize(R.dimen.common_68)
        val progressBar = ProgressBar(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(progressSize, progressSize).apply {
                gravity = Gravity.CENTER
            }
            indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.progress_circle_shape)
            visibility = View.GONE
        }
        return progressBar
    }

    override fun attachToAuthPage() {
        val authPageActivity = FlyVerify.getAuthPageActivity()
        val decorView = authPageActivity?.window?.decorView as? ViewGroup
        // The isViewAdded check prevents adding root a second time, because adding a view that
        // already has a parent throws.
        if (decorView == null || isViewAdded()) {
            return
        }
        decorView.addView(root)
    }

    override fun detachFromAuthPage() {
        val authPageActivity = FlyVerify.getAuthPageActivity()
        val decorView = authPageActivity?.window?.decorView
        if (decorView is ViewGroup) {
            // Root is removed from whatever parent it has, but only when the auth page's decor
            // view is a ViewGroup.
            val view = root
            val parent = view?.parent
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
        }
    }

    /**
     * The OneKeyLoginPage references are cleared first, then this fragment is hidden and removed,
     * and only then is the SDK's auth page finished.
     */
    private fun finishOneKeyAuth() {
        OneKeyLoginPage.setActivity(null)
        OneKeyLoginPage.setPageTitle(null)
        closeAuthPage()
        FlyVerify.finishOAuthPage()
    }

    private fun hideView() {
        view?.visibility = View.GONE
    }

    private fun closeAuthPage() {
        hideView()
        // A standalone host finishes its activity; otherwise only this fragment is removed.
        if (standalone) {
            activity?.finish()
        } else {
            val activity = activity
            if (activity != null) {
                val transaction = activity.supportFragmentManager.beginTransaction()
                transaction.remove(this)
                // Allowing state loss lets the removal commit even after the host activity has
                // saved its state.
                transaction.commitAllowingStateLoss()
            }
        }
    }
}
