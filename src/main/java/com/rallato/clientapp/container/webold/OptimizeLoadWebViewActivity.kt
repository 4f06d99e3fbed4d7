package com.rallato.clientapp.container.webold

import android.content.Context
import android.content.Intent

/**
 * The in-app browser opened through qzd://app/bs/open?action=openOptimizeLoadWebView: the page
 * title given by the caller is kept and the one the page reports is ignored.
 */
class OptimizeLoadWebViewActivity : BaseWebViewActivity() {

    companion object {
        fun startOptimizeLoadWebViewEntityActivity(context: Context, url: String, title: String?) {
            context.startActivity(
                Intent(context, OptimizeLoadWebViewActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra("isForceIgnoreReceivedTitle", !title.isNullOrEmpty())
            )
        }
    }
}
