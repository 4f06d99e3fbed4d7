/*
 * Describes one image by up to three URLs, where an empty string means that URL is absent, plus
 * mutable view state such as progress, timestamp, GIF flag, rotation and scan result.
 */
package imageshare

import android.text.TextUtils
import com.rallato.clientapp.common.common.bean.ScanResult

class ImageBean(
        /**
         * 原图url
         */
        val origUrl: String = "",
        /**
         * 大图url
         */
        val largeUrl: String = "",
        /**
         * 缩略图url
         */
        val thumbUrl: String = ""
) {

    constructor(origUrl: String) : this(origUrl, "", "")

    /**
     * 最优url
     */
    val bestUrl: String
        get() = when {
            // thumbUrl is checked first, then largeUrl: with thumbUrl "" and largeUrl "b", bestUrl
            // is "b"; with both empty it is origUrl, even if that is empty too.
            !TextUtils.isEmpty(thumbUrl) -> thumbUrl
            !TextUtils.isEmpty(largeUrl) -> largeUrl
            else -> origUrl
        }

    /**
     * 进度
     */
    var progress: Int = 0

    /**
     * 时间
     */
    var timestamp: Long = 0

    /**
     * gif
     */
    var gifFlag: Boolean? = null

    /**
     * 扩展信息
     */
    var extraInfo: ScanResult? = null

    /**
     * @return 仅仅包含原图
     */
    fun isOriginalOnly(): Boolean {
        return !TextUtils.isEmpty(origUrl) && TextUtils.isEmpty(largeUrl) && TextUtils.isEmpty(thumbUrl)
    }

    var rotation: Int = 0
}
