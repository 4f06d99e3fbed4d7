/*
 * Initializes Bugly crash reporting. It uses the app id from manifest meta-data and the device id
 * and model, and sets uploading from whether this is the main process. It also sends RxJava's
 * global errors to the same reporter.
 */
package app.router4

import android.app.Application
import android.os.Build
import app.deviceid.DeviceIdHelper
import app.meta.AppMetaData
import app.util4.isMainProcess
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.CoroutineExceptionHandler

class CrashReportInitializer(private val application: Application) {
  // 初始化Crash告警信息
  fun initCrashReport() {
    val buglyId = AppMetaData.getMetaData(application, "com.bugly.app_id")
    val strategy = CrashReport.UserStrategy(application)
    strategy.setUploadProcess(application.isMainProcess())
    strategy.setDeviceID(DeviceIdHelper.getDeviceId(application))
    strategy.setDeviceModel(Build.MODEL)
    CrashReport.initCrashReport(application, buglyId, false, strategy)
    // RxJava全局
    RxJavaPlugins.setErrorHandler { e: Throwable? ->
      if (e != null) {
        CrashReport.postCatchedException(e)
      }
    }
    // 协程Crash捕捉
    CrashExceptionHandler(CoroutineExceptionHandler.Key)
  }

}
