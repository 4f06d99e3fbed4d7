/*
 * Encrypts a string with an RSA public key that is given as Base64-encoded X.509 bytes, and
 * returns the ciphertext as Base64. encrypt parses the key, runs doCipher, then encodes the
 * result. Failures along the way print a stack trace and end as an empty string rather than an
 * exception. An exception from Base64.decode on malformed key text is not caught, so it
 * propagates.
 */
package app.util4

import android.util.Base64
import java.security.Key
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RsaCipher {
    companion object {
        private var base64Flags = Base64.DEFAULT

        private var defaultTransform = "RSA/NONE/PKCS1Padding"

        fun encrypt(str: String, publicKey: String, transform: String?): String {
            return parsePublicKey(publicKey)?.let { key ->
                val encrypted = doCipher(str.toByteArray(), key, Cipher.ENCRYPT_MODE, transform)
                try {
                    Base64.encodeToString(encrypted, base64Flags)
                } catch (e: Exception) {
                    ""
                }
            }.orEmpty()
        }

        private fun doCipher(srcData: ByteArray, key: Key, mode: Int, transform: String?): ByteArray {
            return try {
                // A null or empty transform falls back to RSA/NONE/PKCS1Padding; an unsupported
                // one throws inside the try and yields the empty array.
                Cipher.getInstance(transform.orEmpty().ifEmpty { defaultTransform }).run {
                    init(mode, key)
                    doFinal(srcData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An empty array is still passed to Base64 by encrypt, which gives an empty
                // string.
                ByteArray(0)
            }
        }

        private fun parsePublicKey(publicKeyStr: String): PublicKey? {
            val bytePublicKey = Base64.decode(publicKeyStr, base64Flags)
            val x509PublicKey = X509EncodedKeySpec(bytePublicKey)
            try {
                val keyFactory = KeyFactory.getInstance("RSA")
                return keyFactory.generatePublic(x509PublicKey)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: InvalidKeySpecException) {
                e.printStackTrace()
            }
            // Reached only after one of the two caught exceptions; encrypt then returns an empty
            // string.
            return null
        }
    }
}
