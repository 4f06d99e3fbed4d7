package com.rallato.clientapp.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.route.RouteBuilder
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.tencent.mars.xlog.Log

/**
 * Every forwarded lifecycle and visibility callback passes to FragmentTrackHelper after the super
 * call, so the tracker sees the state the framework has already applied.
 */
class PushCountFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        Log.d("PushCountFragment", "onResume")
        // The unread push count is requested again on every resume, including returning from
        // another screen, not just on first creation.
        requestUnreadPushCount()
        FragmentTrackHelper.trackFragmentResume(this);
    }

    private fun requestUnreadPushCount() = RouteBuilder("qzd://app/im/reqQzdPushUnreadCount").start()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }
}
