/*
 * Hosts ServicesFragment in the container layout that FragmentRudenessActivity provides, after
 * giving that layout a fixed view id.
 */
package com.rallato.clientapp.home.newservices

import android.os.Bundle
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.newservices.preview.ServicesFragment

class ServicesActivity : FragmentRudenessActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentLayout.id = R.id.activity_services_container
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(contentLayout.id, ServicesFragment())
            }.commit()
        }

    }
}
