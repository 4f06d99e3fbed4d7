/*
 * Names RSA transformation strings that reach Cipher.getInstance through encrypt.
 */
package app.crypto

enum class RsaTransform(var value: String) {
    RSA_ECB_PKCS1("RSA/ECB/PKCS1Padding");
}
