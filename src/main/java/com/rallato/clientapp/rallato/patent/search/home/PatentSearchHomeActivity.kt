/*
 * Hosts the patent search home screen: start() launches it with an optional extMsg extra, and
 * initView puts a PatentSearchHomeFragment into fl_container of the shared activity_common layout,
 * with mQZDContext turned into a Bundle as the fragment's arguments.
 */
package com.rallato.clientapp.rallato.patent.search.home

import android.content.Context
import android.content.Intent
import android.view.View
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.ui4.QzdContext
import app.fragment.replaceActivityFragment

/**
 * 专利首页
 */
class PatentSearchHomeActivity : BaseActivity() {
    companion object {

        /**
         * extMsg may be null; it is still put under the "extMsg" key.
         */
        fun start(context: Context, extMsg: String?) {
            val intent = Intent(context, PatentSearchHomeActivity::class.java)
            intent.putExtra("extMsg", extMsg)
            context.startActivity(intent)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        replaceActivityFragment({ PatentSearchHomeFragment().apply { arguments = QzdContext.toBundle(mQZDContext)} }, "PatentSearchHomeFragment",R.id.fl_container)
    }
    override fun fitsSystemDefaultView() {

    }
    override fun createViewByLayoutId(): Int {
        return R.layout.activity_common
    }
}
