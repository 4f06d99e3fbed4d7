/*
 * Hosts ThousandCompanyFragment in the content layout and, on each onCreate, sends a background
 * save request for the user's industry topics.
 */
package com.rallato.roleinfo

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity
import com.rallato.clientapp.common.coroutine.RequestFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.roleinfo.fragment.ThousandCompanyFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn

class ThousandCompanyActivity : FragmentRudenessActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    contentLayout.id,
                    ThousandCompanyFragment().apply {
                        arguments = intent.extras
                    },
                    "ThousandCompanyActivity"
                )
                .commit()
        }
        val api = createApi()
        with(RequestFlow) {
            // This runs on every onCreate, including recreation. It runs on IO, the empty catch
            // drops errors, and the lifecycle scope cancels it with the activity.
            api.postJsonResponse("/qzd-bff-app/qzd/v1/userinfo/saveUserIndustryTopicsInfo")
        }
            .flowOn(Dispatchers.IO)
            .catch { }
            .launchIn(lifecycleScope)
    }

}
