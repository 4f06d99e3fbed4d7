/*
 * In the main process only, opens Mars xlog writing asynchronously into the app log directory.
 * Debug builds log at verbose level with console output. Other builds log at info level without
 * console output.
 */
package app.router4

import android.app.Application
import app.debug.UrlConfig
import app.util4.LogUtils
import app.util4.getLogDir
import app.util4.isMainProcess
import com.lzy.okgo.utils.OkLogger
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog

class LogInitializer(private val application: Application) {

  // 日志打印
  fun initLog() {
    if (application.isMainProcess()) {
      val logPath = application.getLogDir().absolutePath
      // init xlog
      if (UrlConfig.isDebug()) {
        Xlog.open(true, Xlog.LEVEL_VERBOSE, Xlog.AppednerModeAsync, "", logPath, "Android", "")
        Log.setLogImp(Xlog())
        Log.setConsoleLogOpen(true)
      } else {
        Xlog.open(true, Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, "", logPath, "Android", "")
        Log.setLogImp(Xlog())
        Log.setConsoleLogOpen(false)
      }
      // The same debug flag also switches LogUtils and OkGo request logging.
      LogUtils.setDebug(UrlConfig.isDebug())
      // 初始化OkHttp的日志信息
      OkLogger.debug(UrlConfig.isDebug())
    }
  }
}
