package com.rallato.clientapp.vendor.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import java.security.MessageDigest

/**
 * Digest helpers: keys for downloads and caches, request signing, and the digest of the app's own
 * signing certificate.
 */
object DownloadKeyUtils {

    /** MD5 digests as lowercase hex. */
    object Md5Util {

        @JvmStatic
        fun md5(text: String): String = hexDigest("MD5", text.toByteArray(Charsets.UTF_8))

        /** The download key of a url: its MD5. */
        @JvmStatic
        fun buildKey(url: String): String = md5(url)

        fun hash(text: String): String = md5(text)
    }

    /** Used by callers that name the hashing part on its own. */
    @JvmField
    val hasher = Md5Util

    @JvmField
    val md5Util = Md5Util

    /** MD5 of [text] as lowercase hex. */
    @JvmStatic
    fun hash(text: String): String = Md5Util.md5(text)

    /** Signature of a request payload: MD5 of the text as lowercase hex. */
    @JvmStatic
    fun sign(text: String): String = Md5Util.md5(text)

    /**
     * Signature of a parsed JSON payload: its keys sorted, `key=value` pairs joined with `&`
     * (lists in order), as MD5 lowercase hex.
     */
    @JvmStatic
    fun canonicalize(data: Any?): String = Md5Util.md5(canonicalText(data))

    private fun canonicalText(data: Any?): String = when (data) {
        is Map<*, *> -> data.entries.sortedBy { it.key.toString() }
            .joinToString("&") { "${it.key}=${canonicalText(it.value)}" }
        is Collection<*> -> data.joinToString(",", "[", "]") { canonicalText(it) }
        null -> ""
        else -> data.toString()
    }

    /**
     * MD5 of the first certificate this app is signed with, as lowercase hex; null when the
     * package shows no certificate, which then matches no expected signature.
     */
    @JvmStatic
    fun getSignature(context: Context): String? {
        val signatures: Array<Signature>? = try {
            val pm = context.packageManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                info.signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
        } catch (e: Exception) {
            null
        }
        val first = signatures?.firstOrNull() ?: return null
        return hexDigest("MD5", first.toByteArray())
    }

    private fun hexDigest(algorithm: String, bytes: ByteArray): String {
        val digest = MessageDigest.getInstance(algorithm).digest(bytes)
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            val v = b.toInt() and 0xFF
            if (v < 0x10) sb.append('0')
            sb.append(Integer.toHexString(v))
        }
        return sb.toString()
    }
}
