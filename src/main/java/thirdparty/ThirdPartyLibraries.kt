package thirdparty

/**
 * Setup of the third-party libraries that need no privacy consent and must be ready before the
 * first screen. The default header and footer of every SmartRefreshLayout
 * (com.rallato.clientapp.RefreshLayoutInitializer) join here when that setup is in the build: it
 * still calls the library by shrunk names (README: what is not in yet).
 */
object ThirdPartyLibraries {

    fun init() {
    }
}
