package startup

import android.app.Application
import app.analytics.route.CertificationRouteRegistrar
import app.im.util.ImRouteRegistrar
import app.ralsatix.RalsaTixRegistrar
import app.router3.RouteTable
import app.router5.AppRouteRegistrar
import app.scheme.AppSchemeRegistrar
import com.rallato.clientapp.bs.RouterRegistrar
import org.fendarel.QzdRouteRegistrar
import search.router.SearchRouteRegistrar

/**
 * Runs from attachBaseContext, before anything can open a link: the route table (qzd://app/...
 * routes) and the registrars of the /qzd-virtual-path/ schemes and their handlers.
 */
class RouterInitTask(private val application: Application) {

    fun execute() {
        RouteTable.registerAll()
        app.router2.RouterSchemeRegistrar().registerRoutes()
        app.router4.RouterSchemeRegistrar(application).registerRoutes()
        AppSchemeRegistrar(application).registerRoutes()
        AppRouteRegistrar(application).register()
        CertificationRouteRegistrar(application).registerRoutes()
        QzdRouteRegistrar(application).registerRoutes()
        ImRouteRegistrar(application).registerRoutes()
        SearchRouteRegistrar(application).register()
        RalsaTixRegistrar(application).register()
        RouterRegistrar(application).register()
    }
}
