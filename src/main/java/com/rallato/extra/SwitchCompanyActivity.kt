/*
 * Screen for picking a company: start launches it from any Context, and the layout comes from
 * activity_common_layout. initView asks replaceActivityFragment to put a CompanySelectFragment
 * into fl_container under the tag "LoginFragment".
 */
package com.rallato.extra

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.rallato.login.company.CompanySelectFragment
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

class SwitchCompanyActivity : BaseActivity() {

    override fun createViewByLayoutId(): Int {
        return com.rallato.newlogin.R.layout.activity_common_layout
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SwitchCompanyActivity::class.java)
            context.startActivity(intent)
        }
        private fun createCompanyFragment(): Fragment {
            return CompanySelectFragment()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The fragment is passed as a builder lambda rather than an instance, together with
        // fl_container from the layout returned above.
        replaceActivityFragment({ createCompanyFragment() },
            "LoginFragment", com.rallato.newlogin.R.id.fl_container
        )
    }
}
