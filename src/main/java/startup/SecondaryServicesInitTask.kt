package startup

import android.app.Application
import app.router4.ServiceInitializer
import app.router4.ShareInitializer
import com.rallato.clientapp.SdkInitializer
import com.rallato.clientapp.bs.X5Initializer
import permission.PermissionInitializer
import permission.ScreenShotLifecycleInitializer

/**
 * The services that can come up alongside the others: anti-fraud, the share SDK, the WeChat SDK
 * and crash user id, the X5 web core, the screenshot watcher and the permission purpose views.
 */
class SecondaryServicesInitTask(private val application: Application) {

    fun execute() {
        ServiceInitializer(application).init()
        ShareInitializer(application).init()
        SdkInitializer(application).registerSdks()
        X5Initializer(application).start()
        ScreenShotLifecycleInitializer(application).registerScreenShotCallbacks()
        PermissionInitializer(application).registerPermissionView()
    }
}
