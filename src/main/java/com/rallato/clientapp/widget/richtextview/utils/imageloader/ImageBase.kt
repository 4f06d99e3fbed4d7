package com.rallato.clientapp.widget.richtextview.utils.imageloader

import java.util.Locale

/**
 * The kinds of picture address the emoticon keyboard loads, told apart by their scheme prefix.
 */
interface ImageBase {
    enum class Scheme(private val scheme: String) {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private val uriPrefix: String get() = "$scheme://"

        private fun belongsTo(uri: String): Boolean = uri.lowercase(Locale.US).startsWith(uriPrefix)

        /** [path] with this scheme's prefix. */
        fun toUri(path: String): String = uriPrefix + path

        /** [uri] without this scheme's prefix. */
        fun crop(uri: String): String {
            require(belongsTo(uri)) { "URI [$uri] doesn't have expected scheme [$scheme]" }
            return uri.substring(uriPrefix.length)
        }

        companion object {
            @JvmStatic
            fun ofUri(uri: String?): Scheme {
                if (uri != null) {
                    for (s in values()) {
                        if (s != UNKNOWN && s.belongsTo(uri)) return s
                    }
                }
                return UNKNOWN
            }
        }
    }

    fun displayImage(uriStr: String?, imageView: android.widget.ImageView, isGif: Boolean)
}
