package startup

import android.app.Application
import app.router4.NetworkInitializer

/**
 * HttpManager (headers, user agent, clients), OkGo for downloads and RetrofitHelper with the
 * base URL, the clients and the re-login, visitor-error and toast callbacks; the retired-method
 * check on RetrofitHelper's forced-update toast (AppVersionChecker); then the web
 * container's link operations (about-tag, file preview, app-code dispatch), whose registrar starts
 * a version check through RetrofitHelper, and the verify screen as RetrofitHelper's error callback.
 */
class NetworkInitTask(private val application: Application) {

    fun execute() {
        NetworkInitializer(application).init2()
        com.rallato.clientapp.splash.AppVersionChecker(application).startCheck()
        com.rallato.clientapp.bs.RouterRegistrar(application).register()
        com.rallato.clientapp.verify.VerifyMachineLauncher(application).start()
    }
}
