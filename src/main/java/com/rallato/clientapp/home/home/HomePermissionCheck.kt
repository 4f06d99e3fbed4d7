/*
 * Keeps a child LocationFragment, tagged "LocationFragment", attached to the host fragment while
 * location permission is held, and otherwise shows a dismissible tip that invites the user to
 * grant it. showPermissionTip starts the flow: it either adds the fragment at once or inflates the
 * tip into home_tab_content. On each ON_RESUME, refreshPermission compares the fresh grant with
 * the cached one, then adds the fragment and fades the tip, or asks again. suspend stops the flow
 * and removes both the fragment and the tip until showPermissionTip runs again.
 */
package com.rallato.clientapp.home.home

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.util.hasLocationPermissions
import app.util.openPermissionSettings
import app.util.requestLocation as requestRecordAudioPermission
import app.util.requestLocationWithReport
import com.rallato.clientapp.home.R
import com.rallato.clientapp.sensors.SensorsTracker

class HomePermissionCheck(private val fragment: Fragment) : LifecycleEventObserver{
    private val fragmentManager = fragment.childFragmentManager
    /**
     * Last grant state seen. refreshPermission acts only when a fresh check differs from it.
     */
    private var permissionGranted: Boolean = false
    /**
     * Lets repeated add calls enqueue at most one add transaction until removeLocationFragment
     * clears the flag.
     */
    private var locationFragmentAdded = false
    /**
     * Cleared by suspend. While it is false, each resume only removes the fragment and the tip.
     */
    private var active: Boolean = true

    private fun refreshPermission() {
        if (!active) {
            removeLocationFragment()
            return
        }

        // A detached fragment, with a null context, counts as not granted.
        val grant = fragment.context.run {
            this != null && hasLocationPermissions(this)
        }
        // Cached false and now true adds the fragment and fades the tip. Cached true and now false
        // requests again through the activity, with the result handled in onSwitchResult. An
        // unchanged state only updates the cache below.
        if (permissionGranted != grant) {
            if (grant) {
                // grant permission now
                addLocationFragment()
                fragment.view?.findViewById<View>(R.id.home_grant_location)?.let {
                    // the root view is expected to be a ViewGroup
                    fragment.view as ViewGroup
                    fadeOutAndRemove(it)
                }
            } else {
                fragment.activity?.let {
                    requestRecordAudioPermission(it)
                        .subscribe { code -> onSwitchResult(code) }
                }
            }
        }
        // Set right away, before any asynchronous request result, so the next resume compares
        // against this check.
        permissionGranted = grant
    }

    private fun onSwitchResult(code: Int?) {
        // Only code 0 counts as granted. Any other value, null included, leaves the tip and the
        // fragment as they are.
        when (code) {
            0 -> {
                // open permission
                fadeOutGrantTip()
                addLocationFragment()
            }
            else -> {
                // ignore
            }
        }
    }

    private fun fadeOutGrantTip() {
        findGrantView()?.let {
            fadeOutAndRemove(it)
        }
    }

    private fun findGrantView(): View? =
        fragment.view?.findViewById(R.id.home_grant_location)

    private fun fadeOutAndRemove(child: View) {
        // Fades alpha from 1 to 0 over 500 ms. The view stays in the hierarchy until the listener
        // detaches it on end or cancel.
        val animator = ObjectAnimator.ofFloat(child, View.ALPHA, 1f, 0f)
        animator.duration = 500L
        animator.addListener(ViewRemovingAnimatorListener(child))
        animator.start()
    }

    private fun removeLocationFragment() {
        removeGrantView()
        locationFragmentAdded = false
        // Looks up by tag instead of trusting the flag, so a fragment present under that tag is
        // removed even when the flag is false. commitNow applies the removal immediately.
        val fragment = fragmentManager.findFragmentByTag("LocationFragment")
        if (fragment != null) {
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commitNowAllowingStateLoss()
        }
    }

    private fun addLocationFragment() {
        if (!locationFragmentAdded) {
            locationFragmentAdded = true
            if (fragmentManager.findFragmentByTag("LocationFragment") == null) {
                fragmentManager.beginTransaction()
                    .add(LocationFragment.newInstance(), "LocationFragment")
                    .commitAllowingStateLoss()
            }
        }
    }

    fun showPermissionTip() {
        active = true

        // requireActivity throws if the fragment is detached. The grant state is read fresh here
        // rather than from the cache.
        val activity = fragment.requireActivity()
        permissionGranted = hasLocationPermissions(activity)
        if (permissionGranted) {
            // permission granted
            addLocationFragment()
            return
        }

        // If the activity, the root view or the tab container is missing, the tip is silently
        // skipped.
        val context = fragment.activity ?: return
        val root = fragment.view ?: return
        val parent = root.findViewById<ViewGroup>(R.id.home_tab_content) ?: return

        // show tips
        val inflater = LayoutInflater.from(context)
        // Inflated without attaching and then appended as the last child of home_tab_content.
        val view = inflater.inflate(R.layout.location_grant_tip, parent, false)
        parent.addView(view)

        val btnClosed = view.findViewById<View>(R.id.btn_closed)!!
        btnClosed.setOnClickListener {
            // 点击关闭
            fadeOutAndRemove(view)
        }
        view.findViewById<View>(R.id.btn_open)!!.setOnClickListener {
            // Judging by their bodies, the first callback marks the state as not granted and opens
            // the settings screen. The second reports a refusal. The third reports a grant, adds
            // the LocationFragment and fades the tip.
            context.requestLocationWithReport({
                permissionGranted = false
                openPermissionSettings(context)
            }, {
                SensorsTracker.reportAppPermissions(context, "APP首页", false)
            }, {
                permissionGranted = true
                SensorsTracker.reportAppPermissions(context, "APP首页", true)
                addLocationFragment()
                // 点击去授权并设置权限后
                fadeOutAndRemove(view)
            })
        }

        // Posted so that the close button is laid out and getHitRect returns real bounds.
        view.post {
            expandTouchArea(btnClosed, view)
        }

        // 确保广告Banner始终处于顶部, 避免被覆盖
        parent.findViewById<View>(R.id.home_adv)?.bringToFront()
    }

    private fun expandTouchArea(btnClosed: View, view: View) {
        val resources = fragment.activity?.resources ?: return
        val rect = Rect()
        btnClosed.getHitRect(rect)
        // Each side grows by common_30. For example, if that is 30 px, a 40×40 hit rect at
        // (100,100) becomes 100×100, spanning (70,70) to (170,170).
        val expand = resources.getDimensionPixelOffset(R.dimen.common_30)
        rect.apply {
            top -= expand
            bottom += expand
            left -= expand
            right += expand
        }
        view.touchDelegate = TouchDelegate(rect, btnClosed)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Only resume is handled, so a grant made in the system settings is picked up when the
            // page comes back.
            Lifecycle.Event.ON_RESUME -> refreshPermission()
            else -> {
                // ignore
            }
        }
    }

    // remove location fragment
    fun suspend() {
        // Clearing active first means later resumes keep the fragment removed.
        active = false
        removeLocationFragment()
    }

    private fun removeGrantView() {
        findGrantView()?.let {
            if (it.parent is ViewGroup) {
                (it.parent as ViewGroup).removeView(it)
            }
        }
    }

    /**
     * Shared by every fade-out. It detaches the view from its ViewGroup parent on end or on
     * cancel, so a cancelled fade still removes the view.
     */
    private class ViewRemovingAnimatorListener(private val view: View): Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) = Unit

        override fun onAnimationEnd(animation: Animator) {
            if (view != null && view.parent != null && view.parent is ViewGroup) {
                (view.parent as ViewGroup).removeView(view)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            if (view != null && view.parent != null && view.parent is ViewGroup) {
                (view.parent as ViewGroup).removeView(view)
            }
        }

        override fun onAnimationStart(animation: Animator) = Unit
    }
}
