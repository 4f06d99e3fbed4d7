/*
 * Mirrors this fragment's hidden, pause, resume, view-created and visible-hint callbacks into the
 * Sensors Analytics FragmentTrackHelper. Each override runs the Fragment superclass behaviour
 * first and then reports the same event. JsVisibleObserver looks a JsVisibleFragment up by the tag
 * "JsVisibleFragment" as a marker and removes it on the next resume.
 */
package com.rallato.client.webview.visible

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class JsVisibleFragment : Fragment() {

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        // Superclass first, so the tracker sees the fragment already in its new state.
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        /**
         * Returns a fresh instance on each call.
         */
        fun createFragment(): Fragment {
            return JsVisibleFragment()
        }
    }

}
