package com.rallato.clientapp.empower

import android.os.Bundle
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity

/**
 * @Description 企业数据授权
 *
 */
class CompanyEmpowerActivity : FragmentRudenessActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added without a savedInstanceState check, so a recreated activity can
        // hold a second copy beside the restored one.
        supportFragmentManager.beginTransaction().add(
            contentLayout.id,
            CompanyEmpowerFragment().apply {
                // All launch extras, including "empowerRes", are passed to the fragment as its
                // arguments.
                arguments = intent.extras
            }
        ).commitAllowingStateLoss()
    }
}
