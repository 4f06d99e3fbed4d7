/*
 * Holds stateless helpers in a companion object: one trims a name to a short label, three rebuild
 * a URL string with extra query parameters through Android's Uri.Builder, and one returns a
 * rounded drawable in a randomly chosen color. The helpers share no state and can be called in any
 * order.
 */
package com.rallato.clientapp.common

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import com.rallato.library.BaseApplication
import app.util4.ImageSizeUtils
import app.util4.StringUtils

/**
 * 通用业务助手
 * - 生成简称（最多4个字符）
 * - URL参数拼接与构建
 * - 生成随机彩色背景Drawable
 */
class CommonHelper {

    companion object {
        /**
         * Keeps letters, digits and characters from U+4E00 to U+9FA5, then cuts the result to its
         * first four characters. For example, "ab-c 12!" becomes "abc12" and then "abc1". A null
         * name reaches StringUtils.orDefault as null, with "" as the fallback.
         */
        fun toShortName(name: String?): String {
            val filtered = name?.filter { it.isLetterOrDigit() || it in '\u4E00'..'\u9FA5' }
            val result = StringUtils.orDefault(filtered, "")
            return if (result.length > 4) result.substring(0, 4) else result
        }

        /**
         * Existing query parameters in url are kept, and the new ones are appended after them. The
         * builder encodes them, and each value becomes text through toString. A null map only
         * reparses and rebuilds url, and HashMap iteration decides the order of the parameters.
         */
        fun appendParams(url: String, p: HashMap<String, Any>?): String {
            val builder = Uri.parse(url).buildUpon()
            p?.forEach { builder.appendQueryParameter(it.key, it.value.toString()) }
            return builder.build().toString()
        }

        fun buildUrl(
            url: String,
            vararg parameter: Pair<String, Any>
        ): String {
            val builder = Uri.parse(url).buildUpon()
            // Pairs are appended in argument order, and a repeated key is appended again. For
            // example, buildUrl("/list?b=1", "c" to 2) yields "/list?b=1&c=2".
            parameter.forEach { builder.appendQueryParameter(it.first, it.second.toString()) }
            return builder.build().toString()
        }

        /** [buildUrl] for [pair.Pair2] parameters: each pair is appended as a query parameter. */
        fun urlParams(url: String, vararg parameter: pair.Pair2<String, String>): String {
            val builder = Uri.parse(url).buildUpon()
            parameter.forEach { builder.appendQueryParameter(it.first, it.second) }
            return builder.build().toString()
        }

        /**
         * 随机生成 Drawable
         * @param radius 圆角大小
         * @return 随机颜色 Drawable
         */
        fun createRandomDrawable(
            radius: Float = BaseApplication.instance.resources.getDimension(R.dimen.common_8)
        ): Drawable {
            // A random index from 0 to 7 selects one of eight colors, with the else branch taking
            // 7. The default radius is read from resources on every call that omits it.
            return when ((0..7).random() % 8) {
                0 -> ImageSizeUtils.getDrawable(
                    Color.parseColor("#F2C556"), radius
                )
                1 -> ImageSizeUtils.getDrawable(
                    Color.parseColor("#FE9191"), radius
                )
                2 -> ImageSizeUtils.getDrawable(
                    Color.parseColor("#85C49D"), radius
                )
                3 -> ImageSizeUtils.getDrawable(
                    Color.parseColor("#8D95FE"), radius
                )
                4 -> ImageSizeUtils.getDrawable(
                    Color.parseColor("#E1A53E"), radius
                )
                5 -> ImageSizeUtils.getDrawable(
                    Color.parseColor("#ED7777"), radius
                )
                6 -> ImageSizeUtils.getDrawable(
                    Color.parseColor("#5EC8C4"), radius
                )
                else -> ImageSizeUtils.getDrawable(
                    Color.parseColor("#5B9AFF"), radius
                )
            }
        }
    }
}
