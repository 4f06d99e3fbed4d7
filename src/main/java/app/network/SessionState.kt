package app.network

import java.util.concurrent.atomic.AtomicBoolean

class SessionState {
    /** RSA 算法参数。 */
    enum class RsaAlgorithm(var value: String) {
        /** 使用 PKCS1Padding 填充模式 */
        RSA_ECB_PKCS1("RSA/ECB/PKCS1Padding")
    }

    companion object {
        /** 访客 token 为空时从 ConfigStore 读取所用的键。 */
        val pendingValue = ""

        val flag: AtomicBoolean = AtomicBoolean(false)

        /**
         * This caches the visitor token. The auth interceptor fills it only when it is empty and
         * never resets it.
         */
        var rsaVirtual: String = ""
    }
}
