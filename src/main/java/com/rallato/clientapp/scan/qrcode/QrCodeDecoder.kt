/*
 * Decodes a barcode from an image file with ZXing. The file is downsampled to roughly 1080 px
 * wide, and its ARGB pixels become an RGBLuminanceSource. HybridBinarizer binarises that source,
 * and a MultiFormatReader configured once in init reads the code. decode wraps the work in a
 * callbackFlow that runs on Dispatchers.IO and emits the decoded text once.
 */
package com.rallato.clientapp.scan.qrcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.ArrayMap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

/**
 * 二维码解析
 */
internal class QrCodeDecoder {

    private val reader = MultiFormatReader()

    init {
        val hints = ArrayMap<DecodeHintType, Any>(2)
        // 设置要解析的二维码的样式
        val possibleFormats = listOf(
            BarcodeFormat.AZTEC,
            BarcodeFormat.CODABAR,
            BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128,
            BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.EAN_8,
            BarcodeFormat.EAN_13,
            BarcodeFormat.ITF,
            BarcodeFormat.MAXICODE,
            BarcodeFormat.QR_CODE,
            BarcodeFormat.RSS_14,
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E,
            BarcodeFormat.UPC_EAN_EXTENSION
        )
        // The hints are set once here, and decodeWithState reuses them on every call instead of
        // configuring the reader again.
        hints[DecodeHintType.POSSIBLE_FORMATS] = possibleFormats
        //字符集，支持中文
        hints[DecodeHintType.CHARACTER_SET] = "UTF-8"

        // TRY_HARDER makes the reader search the image more thoroughly at the cost of speed.
        hints[DecodeHintType.TRY_HARDER] = true

        reader.setHints(hints)
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        var inSampleSize = 1

        val height = options.outHeight
        val width = options.outWidth

        // Doubles inSampleSize while both halved dimensions still exceed the request. With
        // reqHeight 0, as luminanceSource passes, only the width matters. A 4000x3000 image gives
        // ratios 2000 and 1500. At 1, 2000 > 1080, so the sample becomes 2. Then 1000 is not >
        // 1080, so the loop stops and the image decodes at 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = height / 2
            val widthRatio = width / 2
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    private fun decodeSampledBitmapFromFile(
        imgPath: String,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap {

        val options = BitmapFactory.Options()
        // The first decodeFile only fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true

        BitmapFactory.decodeFile(imgPath, options)

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false

        return BitmapFactory.decodeFile(imgPath, options)
    }

    private fun luminanceSource(picturePath: String): RGBLuminanceSource {
        val reqWidth = 1080
        val reqHeight = 0
        val bitmap = decodeSampledBitmapFromFile(picturePath, reqWidth, reqHeight)
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val pixels = IntArray(bitmapWidth * bitmapHeight)
        // getPixels copies ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
        return RGBLuminanceSource(bitmapWidth, bitmapHeight, pixels)
    }

    /**
     * 解析
     *
     * @param filePath 图片路径
     */
    fun decode(filePath: String): Flow<String> = callbackFlow {
        // If ZXing finds no code, its exception is thrown inside the flow builder and reaches the
        // collector as an error rather than as an emission.
        trySend(
            reader
                .decodeWithState(
                    BinaryBitmap(
                        HybridBinarizer(
                            luminanceSource(
                                filePath
                            )
                        )
                    )
                ).text
        )
        // awaitClose keeps the flow open after the single value, so it completes only when the
        // collector cancels it.
        awaitClose()
    }.flowOn(Dispatchers.IO)
}
