package com.rallato.clientapp.rallato.copyright.search

import android.content.Context
import android.content.Intent
import android.view.View
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.callback.MessageCallback
import app.fragment.replaceActivityFragment

/**
 * 版权搜索页面
 */
class CopyrightSearchInCompanyActivity : BaseActivity(), MessageCallback {

    companion object {
        fun launch(context: Context, companyName: String, tabIndex: Int, eid: String?) {
            Intent(context, CopyrightSearchInCompanyActivity::class.java).apply {
                putExtra("companyName", companyName)
                putExtra("eid", eid)
                putExtra("tabIndex", tabIndex)
            }.run { context.startActivity(this) }
        }
    }

    override fun createViewByLayoutId() = R.layout.activity_copyright_search_in_company

    override fun initView(rootView: View) {
        // The fragment is built by a lambda, with arguments set to this activity's intent extras.
        replaceActivityFragment(
            { CopyrightSearchIndicatorFragment().apply { arguments = intent.extras } },
            "CopyrightSearchInCompany",
            R.id.fl_container
        )
    }

    override fun onMessage(otherMsg: String) {
        // 只在首次回调时上报页面浏览
        if (pageViewCount == 0) {
            pageViewCount++
            SensorsTracker.report(
                SC_EVENT_PAGEVIEW_GENERAL().apply {
                    track_sign = "aqzdcqy.b3889.pageview.SC_EVENT_PAGEVIEW_GENERAL"
                    requirement_id = "446"
                    // The text passed to the callback is attached to the page-view event.
                    this.otherMsg = otherMsg
                    pagetitle = "APP查企业版权列表页"
                    pageName = SC_EVENT_PAGEVIEW_GENERAL::class.java.name
                }
            )
        }
    }

    /**
     * The counter belongs to this activity instance, so a newly created instance reports again on
     * its first message.
     */
    private var pageViewCount = 0
}
