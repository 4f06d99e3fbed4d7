package startup

import android.app.Application
import app.router3.RouteTable
import search.router.SearchRouteRegistrar

/**
 * Runs from attachBaseContext, before anything can open a link: the route table (qzd://app/...
 * routes). The registrars of the /qzd-virtual-path/ schemes join here as their screens come into
 * the build (README: the source set).
 */
class RouterInitTask(private val application: Application) {

    fun execute() {
        RouteTable.registerAll()
        SearchRouteRegistrar(application).register()
        app.router4.RouterSchemeRegistrar(application).registerRoutes()
        app.router2.RouterSchemeRegistrar().registerRoutes()
        app.ralsatix.RalsaTixRegistrar(application).register()
        app.analytics.route.CertificationRouteRegistrar(application).registerRoutes()
        app.scheme.AppSchemeRegistrar(application).registerRoutes()
        app.compose.registerComposables()
        app.router5.AppRouteRegistrar(application).register()
    }
}
