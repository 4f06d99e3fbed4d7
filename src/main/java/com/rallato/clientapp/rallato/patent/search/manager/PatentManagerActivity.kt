/*
 * Hosts the patent manager screen. start launches it with an optional sourceType extra, and
 * initView places a PatentManagerFragment built from mQZDContext into the fl_container slot under
 * the tag "PatentManager".
 */
package com.rallato.clientapp.rallato.patent.search.manager

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

class PatentManagerActivity :BaseActivity() {
    companion object{
        /**
         * sourceType defaults to null, in which case the extra is stored as a null String.
         */
        fun start(context:Context,sourceType:String?=null){
            val intent = Intent(context,PatentManagerActivity::class.java)
            intent.putExtra("sourceType",sourceType)
            context.startActivity(intent)
        }

    }


    override fun createViewByLayoutId() = R.layout.activity_patent_manager

    override fun initView(rootView: View) {
        super.initView(rootView)
        replaceActivityFragment(::createFragment, "PatentManager",R.id.fl_container)
    }

    private fun createFragment(): Fragment {
        return PatentManagerFragment().apply {
            arguments =mQZDContext.toBundle()
        }
    }

    /**
     * Left empty, so the base class's version of this step is not run for this screen.
     */
    override fun fitsSystemDefaultView() {
    }
}
