/*
 * Decodes an image file into a Bitmap, optionally downsampled, and writes a Bitmap out as a
 * full-quality JPEG.
 */
package app.image.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * Returns even values unchanged, odd values rounded up to the next power of two
 */
fun nextPowerOfTwo(init: Int): Int {
    // Even inputs pass through untouched; odd ones double from 2 until reaching the input, so 3
    // gives 4, 5 gives 8 and 1 gives 2.
    if (init % 2 == 0) {
        return init
    }
    var n = 2;
    while (n < init) {
        n *= 2
    }
    return n
}

/**
 * Load from input file as compressed bitmap
 */
fun loadBitmap(source: File, compressFactor: Float): Bitmap {
    // A factor of 1 or less reads the whole file into memory and decodes it at full size; the !!
    // throws if the bytes are no decodable image.
    if (compressFactor - 1 <= 0) {
        val bitmap = FileInputStream(source).use { sourceFile ->
            val buffer = ByteArray(1024)
            val byteArrayOutput = ByteArrayOutputStream()
            var n = sourceFile.read(buffer)
            while (n != -1) {
                byteArrayOutput.write(buffer, 0, n)
                n = sourceFile.read(buffer)
            }

            val byteArray = byteArrayOutput.toByteArray()
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        }
        return bitmap!!
    } else {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        // Sampling shrinks each side, so the square root spreads the factor over both: 9 gives 3,
        // rounded to 4; any factor above 1 gives at least 2.
        options.inSampleSize =
            nextPowerOfTwo(
                ceil(
                    sqrt(compressFactor)
                ).toInt()
            )
        return BitmapFactory.decodeFile(source.absolutePath, options)!!
    }
}

/**
 * Store bitmap to output file as jpeg
 */
fun Bitmap.saveJpeg(file: File) {
    if (!file.exists()) {
        file.createNewFile()
    }
    val outputStream = FileOutputStream(file)
    outputStream.use { output ->
        ByteArrayOutputStream().use { bos ->
            compress(Bitmap.CompressFormat.JPEG, 100, bos)
            // Encodes into memory first, then copies 1 KB chunks into the file stream, which
            // replaces any earlier content.
            ByteArrayInputStream(bos.toByteArray()).use { bis ->
                val buffer = ByteArray(1024)
                var n = bis.read(buffer)
                while (n != -1) {
                    output.write(buffer, 0, n)
                    n = bis.read(buffer)
                }
            }
        }
    }
}
