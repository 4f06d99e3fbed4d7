/*
 * Runs core startup setup against the Application. It initializes the config and preference
 * stores, registers density adaptation with the value 750, and tracks the foreground state and
 * activity stack. It then connects a message bus whose messages are shown as short toasts.
 */
package app.router4

import android.app.Application
import prefs.ConfigStore
import app.messaging.MessageBus
import app.util4.AppActivityStack
import app.util4.AppForegroundMonitor
import app.util4.DensityAdapter
import app.util4.PrefsHelper
import app.util4.ToastUtils
import com.rallato.clientapp.common.common.utils.SharePreferencesManager

class AppInitializer(private val application: Application) {

  // 核心SDK初始化
  fun init() {
    ConfigStore.init(application)
    PrefsHelper.init(application)
    SharePreferencesManager.init(application)
    DensityAdapter(application,750f).register()
    AppForegroundMonitor.register(application)
    AppActivityStack.register(application)
    // The handler must be set on the builder before connect(), since connect() finishes the chain.
    MessageBus.getBuilder().setHandler { context, message: String ->
      ToastUtils.showShortToastIfNotEmpty(context, message)
    }.connect()
  }
}
