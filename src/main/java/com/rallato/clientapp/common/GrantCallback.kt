package com.rallato.clientapp.common

/**
 * initModules receives a ModuleInitListener; onGrantResult reports whether the grant was given.
 */
interface GrantCallback {
    fun initModules(iModuleInitListener: ModuleInitListener)
    fun onGrantResult(isGrant: Boolean)
}
