/*
 * Starts the anti-fraud SDK in the main process unless logging is disabled. Its token and
 * error-code callbacks are ignored.
 */
package app.router4

import android.app.Application
import app.antifraud.AntiFraudManager
import app.debug.UrlConfig
import app.util4.isMainProcess

class ServiceInitializer(private val application: Application) {

  // 防作弊SDK
  fun init() {
    if (!UrlConfig.isLoggingDisabled() && application.isMainProcess()) {
      AntiFraudManager.initialize(
          application,
          {token: String? -> },
          {code: Int -> })
    }
  }
}
