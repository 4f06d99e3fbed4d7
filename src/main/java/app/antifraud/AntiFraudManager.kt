/*
 * Sets up the anti-fraud SDK with fixed account, key and region settings, and exposes the device
 * identifier it produces. initialize builds an option object and creates the SDK with it. It then
 * registers a callback that passes the server-issued device ID, or an error code, to the caller's
 * optional lambdas. getDeviceId2 reads the identifier directly from the SDK instead of waiting for
 * that callback.
 */
package app.antifraud

import android.app.Application
import com.ishumei.smantifraud.SmAntiFraud
import com.ishumei.smsdk_ids.IdsCollector

/**
 * 反欺诈sdk封装类
 */
object AntiFraudManager {

    @JvmStatic
    fun getDeviceId2(): String {
        return SmAntiFraud.getDeviceId()
    }

    /**
     * 初始化反欺诈SDK
     */
    fun initialize(context: Application, success: ((success: String?) -> Unit)?, error: ((error: Int) -> Unit)?) {
        val option = SmAntiFraud.SmOption().apply {
            //合作方标识
            organization = "YOUR_ORGANIZATION"
            //应用标识
            appId = "default"
            //公钥
            publicKey =
                "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjEwNjI0MDIzMDU2WhcNNDEwNjE5MDIzMDU2WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCpRPgs8nkSr2fSqDIj7hYjiQVrEJTavw/cDh91ccY8szcCAlKJbnTg/ziBc3tjZq20KWYJ7lvxEqLpvcokwx0nuqMP+S9odQt7/kOCfQReRbm8hP39F6Pjmt/L5gtPmJUxmwyqR3EwAo+oqOEQjsA8RpDI4Gg4dchQ2bFUDEYuSsmGpL6MYZOwK0wEy5tG1sa/I8fKUx1XqyWhS7U9kdZk+cqkfF+IArWNmd8VfVzzXapINe7+GofQ1h1lVyi+HBKS5ihFyWG2YziWp9QVzNApI8Tn3nQRFS7CJrlma1hqCJ74NXGLhk+An+rbS5Hh+H9LzkgQGD9E5oMv9EgTKpBNAgMBAAGjUDBOMB0GA1UdDgQWBBSqj5iPA1ZO3AvDFcN6ju4VJAO2VzAfBgNVHSMEGDAWgBSqj5iPA1ZO3AvDFcN6ju4VJAO2VzAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQA3d9YgjX7vZeXviLENOjTyLjiT4iibIk8R6+LOgbmUrw7Tq+gRTNX4teq0U3AtrpihwlG4QuZOUp0284y+go9+6e6TLiGgbbTsNyh6Ia6SI7/PAYp7694+rIJXrqSr4U8kXm+gV7T1WaVnXC64Ho9nmnBQCC9unxl9sA8EdNWQ3fwVVc4KB173XXvlLt7gvULmB8+Rka+zffKMAnceylBL+nDXn1jO37cIBD0m1OloyWGUZxMriuaJk3h6tk3MUrCCCzAUmIe8akgFknC+CJ0SiL4qCNKxL1YdAG5HG6MhFaBXtBw9kBgGRza0Aklsh1HFIZsoysfxoeIXuDAGWWGJ"
            //数据存储区域
            area = "bj"
            // Leaves the listed data categories out of collection.
            setNotCollect(hashSetOf("riskapp", "apps", "sensor", "sensorsData"))
            addSubCollectors(IdsCollector()) //IDS设备指纹外部ID采集
        }
        SmAntiFraud.create(context, option)
        SmAntiFraud.registerServerIdCallback(DeviceIdCallback(success, error)) //设备ID回调
    }

    /**
     * Adapts the SDK's callback interface to the two nullable lambdas. If a lambda is null, its
     * event does nothing, and the device ID passed to success may itself be null.
     */
    private class DeviceIdCallback(private val success: ((success: String?) -> Unit)?, private val error: ((error: Int) -> Unit)?) : SmAntiFraud.IServerSmidCallback {
        override fun onSuccess(deviceId: String?) {
            success?.invoke(deviceId)
        }

        override fun onError(code: Int) {
            error?.invoke(code)
        }
    }

}
