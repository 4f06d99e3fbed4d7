/*
 * Turns camera frames into barcode results and lighting hints for a QrCodeView. analyzeImage
 * records each frame's size and rotation and samples the luminance plane to report dark or
 * adequate light. Unless paused, it then decodes that plane with a lazily built MultiFormatReader,
 * whose result-point callback maps points into view coordinates through rotatePoint. decodeFile
 * pauses frame decoding, collects a file-decode flow from QrCodeDecoder in the view's Fragment
 * lifecycle scope, and resumes when it ends. setViewSize must receive the view's real size for
 * point mapping to be right, and detachView clears the view so later callbacks are dropped.
 */
package com.rallato.clientapp.scan.qrcode.mvp

import android.util.ArrayMap
import androidx.camera.core.ImageProxy
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.ResultPoint
import com.google.zxing.ResultPointCallback
import com.google.zxing.common.HybridBinarizer
import com.rallato.clientapp.scan.qrcode.QrCodeDecoder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class QrCodeCapturePresenter(
    view: QrCodeView?
) {
    /**
     * Every callback goes through view?, so after detachView all results and hints are discarded.
     */
    var view: QrCodeView? = view
        private set
    /**
     * Both holders build on first access through getDecoder and reader, so a presenter that never
     * decodes never creates them.
     */
    private val decoderHolder = lazy { createDecoder() }
    private val readerHolder = lazy { createReader() }

    /**
     * Defaults only until the first analyzeImage call overwrites them with the frame size.
     */
    private var previewWidth = 640  //预览的宽
    private var previewHeight = 480 //预览的高
    /**
     * Only setViewSize changes these; they are the target space of rotatePoint.
     */
    private var viewWidth = 480     //view的宽
    private var viewHeight = 640    //view的高

    /**
     * Written per frame by analyzeImage and read by the result-point callback while that frame is
     * decoded.
     */
    private var rotationDegrees = 0
    private val brightnessThreshold = 45f //比值低于45表示环境昏暗
    private val sampleStep = 100 //整幅图共抽样约一百个点

    /**
     * Volatile so that a pause or resume written on one thread is seen by analyzeImage running on
     * another.
     */
    @Volatile
    private var paused: Boolean = false

    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }

    fun resumeDecoding() {
        paused = false
    }

    fun pauseDecoding() {
        paused = true
    }
    private fun createDecoder(): QrCodeDecoder {
        return QrCodeDecoder()
    }

    private fun createReader(): MultiFormatReader {
        return MultiFormatReader().apply {
            val map = ArrayMap<DecodeHintType, Any>(3).apply {
                val formats = listOf(
                    BarcodeFormat.CODABAR,
                    BarcodeFormat.CODE_39,
                    BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128,
                    BarcodeFormat.EAN_8,
                    BarcodeFormat.EAN_13,
                    BarcodeFormat.ITF,
                    BarcodeFormat.RSS_14,
                    BarcodeFormat.RSS_EXPANDED,
                    BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E,
                    BarcodeFormat.AZTEC,
                    BarcodeFormat.QR_CODE,
                    BarcodeFormat.DATA_MATRIX
                )
                put(DecodeHintType.POSSIBLE_FORMATS, formats)
                put(DecodeHintType.CHARACTER_SET, "UTF-8")
                // ZXing invokes this during decoding with points in frame coordinates; they are
                // rotated and scaled before reaching the view.
                put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, ResultPointCallback {
                    rotatePoint(it, rotationDegrees).run { view?.onResultPoint(this) }
                })
            }
            setHints(map)
        }
    }

    /**
     * 按图像的旋转角度把结果点换算到预览View的坐标中，
     * 旋转90度或270度时要注意View和图片size的宽高是反向的
     */
    private fun rotatePoint(resultPoint: ResultPoint, degree: Int): ResultPoint {
        // At 90 degrees with a 640x480 frame and a 480x640 view, sx = 480/480 = 1 and sy = 640/640
        // = 1, so frame point (100, 50) becomes (480 - 50, 100) = (430, 100). Any other angle than
        // 90, 180 or 270 returns the point unscaled.
        return when (degree) {
            90 -> {
                val sx = viewWidth * 1.0f / previewHeight
                val sy = viewHeight * 1.0f / previewWidth
                val x = (previewHeight - resultPoint.y) * sx
                val y = resultPoint.x * sy
                ResultPoint(x, y)
            }
            180 -> {
                val sx = viewWidth * 1.0f / previewWidth
                val sy = viewHeight * 1.0f / previewHeight
                val x = (previewWidth - resultPoint.x) * sx
                val y = (previewHeight - resultPoint.y) * sy
                ResultPoint(x, y)
            }
            270 -> {
                val sx = viewWidth * 1.0f / previewHeight
                val sy = viewHeight * 1.0f / previewWidth
                val x = resultPoint.y * sx
                val y = (previewWidth - resultPoint.x) * sy
                ResultPoint(x, y)
            }
            else -> resultPoint
        }
    }

    fun detachView() {
        this.view = null
    }

    fun analyzeImage(image: ImageProxy) {
        val width = image.width
        val height = image.height
        previewWidth = width
        previewHeight = height
        rotationDegrees = image.imageInfo.rotationDegrees
        // 获取亮度层次值
        val luminancePlane = image.planes[0]
        // Copies the whole Y plane including any row padding, which is why indexing below uses
        // rowStride rather than width.
        val byteArray = ByteArray(luminancePlane.buffer.remaining())
        luminancePlane.buffer.get(byteArray)
        val rowStride = luminancePlane.rowStride
        var lightSum = 0
        val len = width * height
        (0 until len).step(len / sampleStep).forEach {
            lightSum += byteArray[(it / width) * rowStride + it % width].toInt() and 0xFF
        }
        // Integer average over sampleStep; the view is told on every frame, not only when the
        // state changes.
        if (lightSum / sampleStep < brightnessThreshold) {
            view?.onLightTooDark()
        } else {
            view?.onLightAdequate()
        }
        if (!paused) {
            // rowStride is given as the data width and the crop is width x height, so padding
            // bytes at row ends are left out.
            val source = PlanarYUVLuminanceSource(
                byteArray, rowStride, height, 0, 0, width, height, false
            )
            decodeLuminance(source)
        }
        // Closing releases the frame so the camera can deliver the next one.
        image.close()
    }

    fun decodeFile(filePath: String) {
        // Keeps live frames from reporting results while the file is being decoded.
        pauseDecoding()
        (view as? Fragment)?.let { fragment ->
            getDecoder().decode(filePath)
                .onEach {
                    // A null emission means the file held no readable code.
                    if (it != null) {
                        view?.onDecodeSuccess(it)
                    } else {
                        view?.onDecodeFailed()
                    }
                }.catch {
                    view?.onDecodeFailed()
                }.onCompletion {
                    resumeDecoding()
                }.launchIn(fragment.lifecycleScope)
        }
        // Without a Fragment view no flow is launched, so decoding resumes at once instead of
        // staying paused.
        if ((view as? Fragment) == null) {
            resumeDecoding()
        }
    }

    private fun decodeLuminance(source: LuminanceSource): String? {
        var rawResult: Result? = null
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        try {
            // Failures such as no code found throw and are swallowed; reset in finally clears
            // reader state before the next frame whether or not decoding succeeded.
            rawResult = reader.decodeWithState(bitmap)
        } catch (re: Exception) {
            // 未识别到码时忽略
        } finally {
            reader.reset()
        }
        if (rawResult != null) {
            // A result reaches the view only when it has both raw bytes and text.
            if (rawResult.rawBytes != null && rawResult.text != null) {
                view?.onDecodeSuccess(rawResult.text)
            }
        }
        return rawResult?.text
    }

    private fun getDecoder() = decoderHolder.value
    private val reader get() = readerHolder.value
}
