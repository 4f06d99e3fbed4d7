/*
 * Configures networking at startup. HttpManager is set up first, then OkGo uses its file client
 * with no retries, and the download pool gets two core threads. Retrofit is then set up with
 * callbacks for login expiry, logout and toasts, plus a decryptor for response data.
 */
package app.router4

import android.app.Application
import android.util.ArrayMap
import app.debug.UrlConfig
import app.config.LoginProvider.LoginProviderHelper as UserSession
import app.util4.ToastUtils
import app.util4.getVersionName
import com.lzy.okgo.OkGo
import com.lzy.okserver.OkDownload
import com.rallato.clientapp.common.AesCrypto
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.openLogin
import network.RetrofitHelper
import net.jalvovia.HttpManager

class NetworkInitializer(private val context: Application) {

  // OkGo初始化
  fun init2() {
    // Any exception from HttpManager setup is caught and ignored, so the OkGo and Retrofit setup
    // below still runs.
    try {
      HttpManager.init(context)
      HttpManager.setChannelVersion(context.getVersionName())
      HttpManager.setCanaryTag(SharePreferencesManager.getQzdCanary())
    } catch (e: Exception) {
    }
    OkGo.getInstance()
        .init(context)
        .setOkHttpClient(HttpManager.getFileHttpClient()).setRetryCount(0)
    // 设置刷新的时间
    com.lzy.okgo.OkGo.REFRESH_TIME = 200
    OkDownload.getInstance().getThreadPool().setCorePoolSize(2)
    //retrofit初始化
    RetrofitHelper.init(UrlConfig.getGoodsEmpH5Url("release"),
        HttpManager.getHttpClient(),
        HttpManager.getFileHttpClient(), this::showLoginExpiredDialog, this::logoutUser) { message: String ->
      showToastMessage(message)
    }
    // The type is one-based: type 1 decrypts with host entry 0 and type 2 with entry 1.
    RetrofitHelper.updateDecryptData1 { s: String, type: Int ->
      AesCrypto.decrypt(s, UrlConfig.getHostAt(type - 1))
    }
  }

  // 会话失效
  private fun logoutUser() {
    // Passed to RetrofitHelper as the session-invalid callback; it clears the stored login.
    UserSession.provider.clearSession()
  }

  // 登录过期
  private fun showLoginExpiredDialog() {
    // The login page is opened with a businessSource tag that marks the entry as a login expiry.
    val map = ArrayMap<String, String>()
    map["businessSource"] = "APP登录过期"
    context.openLogin(map, true)
  }

  private fun showToastMessage(message: String) {
    ToastUtils.showShortToastIfNotEmpty(context, message)
  }
}
