/*
 * Hosts ConfigRecommendCompanyFragment in the content container from FragmentRudenessActivity and
 * hands it the launching intent's extras as its arguments.
 */
package com.rallato.recommend.company

import android.os.Bundle

import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity

/**
 *  description :配置推荐公司
 */
class ConfigRecommendCompanyActivity: FragmentRudenessActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a fresh start. After recreation, the fragment manager
        // restores it, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction
                .add(
                    contentLayout.id,
                    ConfigRecommendCompanyFragment().apply {
                        arguments = intent.extras
                    },
                    "ConfigRecommendCompany"
                )
                .commit()
        }

    }
}
