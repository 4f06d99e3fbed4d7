package com.rallato.clientapp.common

/**
 * initModules receives a Callback2 listener; onGrantResult reports whether the grant was given.
 */
interface GrantCallback {
    fun initModules(iModuleInitListener: Callback2)
    fun onGrantResult(isGrant: Boolean)
}
