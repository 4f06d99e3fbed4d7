/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 text and returns the ciphertext
 * as Base64. encrypt parses the key, hands the bytes to cipherDoFinal, then encodes the result.
 * Exceptions at each stage are caught rather than thrown, so callers get an empty string or empty
 * ciphertext instead of an exception.
 */
package app.crypto

import android.util.Base64
import java.security.Key
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RsaCrypto {

    companion object {
        /**
         * Used whenever the caller passes a null or empty transform.
         */
        private var defaultTransform = "RSA/NONE/PKCS1Padding"
        private var base64Flags = Base64.DEFAULT

        private fun parsePublicKey(publicKeyStr: String): PublicKey? {
            // The decoded bytes are read as an X.509 encoded public key spec.
            val publicKeyBytes = Base64.decode(publicKeyStr, base64Flags)
            val publicKeySpec = X509EncodedKeySpec(publicKeyBytes)
            return try {
                KeyFactory.getInstance("RSA").generatePublic(publicKeySpec)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                null
            } catch (e: InvalidKeySpecException) {
                e.printStackTrace()
                null
            }
        }

        private fun cipherDoFinal(
            srcData: ByteArray,
            key: Key,
            optMode: Int,
            transform: String?
        ): ByteArray {
            // Stays empty if cipher lookup, init or doFinal throws, so encrypt then Base64-encodes
            // zero bytes.
            var resultData = byteArrayOf()
            try {
                val ciper = Cipher.getInstance(
                    if (transform.isNullOrEmpty()) {
                        defaultTransform
                    } else {
                        transform
                    }
                )
                ciper.init(optMode, key)
                resultData = ciper.doFinal(srcData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return resultData
        }

        fun encrypt(
            str: String,
            publicKey: String,
            transform: String?
        ): String {
            // An unparseable key skips encryption and falls through to the empty-string return
            // below.
            parsePublicKey(publicKey)?.let { key ->
                val bytesToEncryptBody = str.toByteArray(Charsets.UTF_8)
                val encryptedBody: ByteArray =
                    cipherDoFinal(
                        bytesToEncryptBody,
                        key,
                        Cipher.ENCRYPT_MODE,
                        transform
                    )

                return try {
                    Base64.encodeToString(encryptedBody, base64Flags)
                } catch (e: Exception) {
                    ""
                }
            }
            return ""
        }
    }
}
