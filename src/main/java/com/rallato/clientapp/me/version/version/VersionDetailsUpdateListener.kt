/*
 * Single-method callback that receives the Version object that was chosen.
 */
package com.rallato.clientapp.me.version.version

import com.rallato.clientapp.me.version.bean.Version

fun interface VersionDetailsUpdateListener {
    fun onVersionSelected(data: Version)
}
