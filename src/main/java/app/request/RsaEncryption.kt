/*
 * Encrypts a string with an RSA public key through RsaCipher and returns the cipher's output. Also
 * builds a device-bound key string and encrypts it with a key chosen by build type.
 */
package app.request

import app.debug.UrlConfig
import app.deviceid.DeviceIdHelper
import app.network.SessionState
import app.util4.LogUtils
import app.util4.RsaCipher
import com.rallato.library.BaseApplication

fun String.encryptWithRsa(publicKey: String? = null,
                          rsaTransformType: SessionState.RsaAlgorithm = SessionState.RsaAlgorithm.RSA_ECB_PKCS1): String {
    if (UrlConfig.isTrackingDisabled()) {
        LogUtils.debug("RsaEncryption", "publicKey:$publicKey")
    }
    // A null or empty publicKey falls back to the built-in key. The chosen transform reaches the
    // cipher as its value string, with RSA_ECB_PKCS1 as the default.
    val encodedContent = RsaCipher.encrypt(this,
            if (publicKey.isNullOrEmpty()) "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCstdcPIzc8chumYhwiZcPo//attAdgfkhRD1GiFPUIVaQQA58CmJHitVsPrAIypu+Fw9BYA/uG1x9Bd8/nfPeGx0MmZoygdmBsBam/LwwdTPj6cOZ0Mso9+mOcxVmJU1dBOvAB3SCg790rXpbHqz/srCCGnFi3wK+Fs1/6VTn9PwIDAQAB" else publicKey
            , rsaTransformType.value)

    return encodedContent
}

fun getVirtualKey(): String {
    // The plaintext joins fixed markers, the device id and the current time in milliseconds with
    // colons, so calls made at different times yield different strings.
    val jsonEncrypt = "WZQZD:${DeviceIdHelper.instance.getDeviceId(BaseApplication.mContext)}:${System.currentTimeMillis()}:WZAPP"
    if (UrlConfig.isTrackingDisabled()) {
        LogUtils.debug("RsaEncryption", "virtualKey:$jsonEncrypt")
    }
    // Release builds encrypt with one public key and all other builds with another.
    return if (UrlConfig.isRelease()) {
        jsonEncrypt.encryptWithRsa("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqBUFpKmQDXp1083BbN905QTpJVK7XY1/k1AK0S+JmcVgj6WB75h5N0lcsB2T/Vw39VUgU2w+4FDqBcgYwrJTF1O4xOnfnngUbfxKuxq8dIwk0GrV6u/gdV6eWC8hnLRh/vxRXJuFWwrMcJwsmqz/mhJvGH+VFT4I6RGtFSTxnpQIDAQAB")
    } else jsonEncrypt.encryptWithRsa("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+Ws3eq8IC8iyTnmP4+w9Ws6P9CPbdfQGJz8N9VEIJf8oZksT8aXjPbT80JiEU6ODYgWrWOOtkjXQPFWxGDc2UNOHEzFh7u/ZTfjPxqLWmEL/jI8Z7XsPaxH4NQdMojvp6YJnmac8rbQvNAlniDRDL4/bT3tFdZ9HAp6ghQylBHQIDAQAB")
}
