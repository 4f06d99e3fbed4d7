/*
 * Hosts the screen for requests to join a company. The activity inflates its own layout and places
 * ApplyForJoinCompanyFragment in fl_container under a fixed tag. It passes the bundle from
 * mQZDContext to the fragment as its arguments.
 */
package com.rallato.clientapp.org.addapply

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rallato.clientapp.org.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

/**
 * 申请加入企业
 */
class ApplyForJoinCompanyActivity : BaseActivity(){

    override fun initView(rootView: View) {
        super.initView(rootView)
        replaceActivityFragment(fragmentCreator = {
            ApplyForJoinCompanyFragment().apply {
                arguments = this@ApplyForJoinCompanyActivity.mQZDContext.realBundle<Bundle>()
            }
        }, tag = "ApplyForJoinCompany", targetLayId = R.id.fl_container)
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_apply_for_join_company
    }



    companion object Launcher {
        /**
         * Launches with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ApplyForJoinCompanyActivity::class.java))
        }
    }
}
