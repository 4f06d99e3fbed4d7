/*
 * Serializable handler contract: one method receives a ScanResult, the other an image path with a
 * BeanCallback.
 */
package app.decode

import com.rallato.clientapp.common.common.bean.ScanResult
import java.io.Serializable

interface ImageDecodeHandler: Serializable {
    // 处理解码返回结果
    fun handleDecode(result: ScanResult)

    // 处理解析图片
    fun handleImagePath(path: String, decodeImgCallback: BeanCallback)
}
