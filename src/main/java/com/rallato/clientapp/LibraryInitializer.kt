/*
 * Runs ThirdPartyLibraries initialisation for the application's main-process startup.
 */
package com.rallato.clientapp

import thirdparty.ThirdPartyLibraries

object LibraryInitializer {

    fun initLibrary() {
        ThirdPartyLibraries.init()
    }
}
