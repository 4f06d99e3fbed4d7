/*
 * Resolves a fragment through Router from a fixed route and adds it to the activity's content
 * container, handing it the launch extras as arguments.
 */
package com.rallato.clientapp.me.roleupdate

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity
import unnamed.Router

class TalneTixUpdateActivity: FragmentRudenessActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the added fragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState != null) return
        // Falls back to an empty fragment when the route cannot be resolved
        val fragment = Router.resolve(Uri.parse("qzd://app/roleInfo/update/fragment")) as Fragment? ?: Fragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().add(
            contentLayout.id,
            fragment,
            "TalneTixUpdateActivity"
        ).commitAllowingStateLoss()
    }

}
