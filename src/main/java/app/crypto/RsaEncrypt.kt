package app.crypto

/**
 * Encrypts str with RSA and returns Base64 text, or an empty string when key parsing,
 * encryption or encoding fails.
 */
fun rsaEncrypt(
    str: String,
    publicKey: String? = null,
    rsaTransformType: RsaTransform = RsaTransform.RSA_ECB_PKCS1
): String = RsaCrypto.encrypt(
    str = str,
    publicKey = when {
        // A null or empty key falls back to the embedded X.509 public key below.
        publicKey.isNullOrEmpty() -> {
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCstdcPIzc8chumYhwiZcPo//attAdgfkhRD1GiFPUIVaQQA58CmJHitVsPrAIypu+Fw9BYA/uG1x9Bd8/nfPeGx0MmZoygdmBsBam/LwwdTPj6cOZ0Mso9+mOcxVmJU1dBOvAB3SCg790rXpbHqz/srCCGnFi3wK+Fs1/6VTn9PwIDAQAB"

        }

        else -> publicKey
    },

    transform = rsaTransformType.value
)
