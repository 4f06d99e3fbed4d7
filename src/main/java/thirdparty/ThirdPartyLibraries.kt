package thirdparty

import com.rallato.clientapp.RefreshLayoutInitializer

/**
 * Setup of the third-party libraries that need no privacy consent and must be ready before the
 * first screen: the default header and footer of every SmartRefreshLayout.
 */
object ThirdPartyLibraries {

    fun init() {
        RefreshLayoutInitializer().setupRefreshLayout()
    }
}
