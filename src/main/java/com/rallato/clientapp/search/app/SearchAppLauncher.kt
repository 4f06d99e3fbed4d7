/*
 * Opens the app search screen and passes the prefix under the extra key that the activity reads
 * into the keyword.
 */
package com.rallato.clientapp.search.app

import android.content.Context
import android.content.Intent

/**
 * <pre>
 *     desc   : 搜索-应用
 * </pre>
 */

fun Context.startSearchApp(businessSourcePrefix: String) {
    val intent = Intent(this, SearchAppActivity::class.java)
    intent.putExtra("businessSourcePrefix", businessSourcePrefix)
    startActivity(intent)
}
