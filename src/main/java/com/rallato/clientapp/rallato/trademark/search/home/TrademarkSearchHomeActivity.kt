/*
 * Hosts the trademark search home screen. In initView it places a TrademarkSearchHomeFragment into
 * R.id.fl_container under the tag "TrademarkSearchHome". The fragment's arguments are built from
 * mQZDContext.toBundle() rather than read from the intent here.
 */
package com.rallato.clientapp.rallato.trademark.search.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

class TrademarkSearchHomeActivity : BaseActivity() {

    companion object {

        fun start(context: Context, extMsg: String?) {
            val intent = Intent(context, TrademarkSearchHomeActivity::class.java)
            // extMsg may be null and is stored as an extra under the key "extMsg".
            intent.putExtra("extMsg", extMsg)
            context.startActivity(intent)
        }

    }

    override fun createViewByLayoutId() = R.layout.activity_trademark_search_home

    /**
     * This override does not call super, so the base class's version of this method never runs for
     * this screen.
     */
    override fun fitsSystemDefaultView() {

    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        replaceActivityFragment({
            TrademarkSearchHomeFragment().apply {
                arguments = mQZDContext.toBundle()
            }
        }, "TrademarkSearchHome", R.id.fl_container)
    }

}
