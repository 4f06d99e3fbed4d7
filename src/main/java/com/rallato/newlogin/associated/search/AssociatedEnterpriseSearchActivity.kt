/*
 * Opens the company search page by hosting AssociatedEnterpriseSearchFragment in the shared login
 * layout, and closes it once a company auth submit happens. `start` puts searchKey and the
 * optional report map into intent extras. `initView` hands whatever `mQZDContext.getExtra()`
 * returns to the fragment as its arguments. `initListener` finishes the page on any
 * "COMPANY_AUTH_SUBMIT" event.
 */
package com.rallato.newlogin.associated.search

import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.newlogin.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment
import app.util4.JsonUtils

/**
 * @des：企业关联页面
 */
class AssociatedEnterpriseSearchActivity : BaseActivity() {
    companion object {
        fun start(context: Context, searchKey: String, reportParameterMap: ArrayMap<String, String>?) {
            val intent = Intent(context, AssociatedEnterpriseSearchActivity::class.java)
            intent.putExtra("searchKey", searchKey)
            // The map travels as a JSON string. When the map is null the extra is left out
            // entirely, so readers must handle its absence.
            if (reportParameterMap != null) {
                intent.putExtra("reportParameterMap", JsonUtils.toJson(reportParameterMap))
            }
            context.startActivity(intent)
        }
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_login_layout
    }

    override fun initListener() {
        super.initListener()
        // The observer is tied to this activity's lifecycle. Any post on this key closes the page,
        // whatever its payload.
        LiveEventBus.get<Any>("COMPANY_AUTH_SUBMIT").observe(this) {
            finish()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        replaceActivityFragment({
                AssociatedEnterpriseSearchFragment().apply {
                    arguments = mQZDContext.getExtra()
                }
            },
            "AssociatedEnterpriseSearchFragment",
            R.id.fl_container
        )
    }
}
