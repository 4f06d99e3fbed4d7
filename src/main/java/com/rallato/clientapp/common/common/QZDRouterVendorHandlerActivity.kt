/*
 * Receives vendor intents on creation and again on reuse through onNewIntent. It caches their
 * data, dispatches whatever is cached, and finishes at once with no transition animation.
 */
package com.rallato.clientapp.common.common

import android.content.Intent
import android.os.Bundle
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity

class QZDRouterVendorHandlerActivity : BaseActivity() {

    override fun createViewByLayoutId(): Int = R.layout.activity_router_vendor_handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent?.let {
            QZDRouterVendorHandler.handleVendorIntent(this, it)
        }
        overridePendingTransition(0, 0)
        // Runs even when the intent held no valid data, so an entry stored earlier is consumed
        // here too.
        QZDRouterVendorHandler.handleCachedVendorData(this)
        finish()
    }
}
