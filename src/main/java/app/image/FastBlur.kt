package app.image

import android.graphics.Bitmap

/** Software blur, used where RenderScript is unavailable. */
object FastBlur {

    /**
     * Blurs with three passes of a horizontal and vertical box blur of the given radius, which
     * comes close to a Gaussian. With canReuseInBitmap the input's pixels are replaced; otherwise
     * a copy is blurred.
     */
    fun stackBlur(sentBitmap: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap {
        val bitmap = if (canReuseInBitmap && sentBitmap.isMutable) sentBitmap
        else sentBitmap.copy(sentBitmap.config ?: Bitmap.Config.ARGB_8888, true)
        if (radius < 1) return bitmap
        val w = bitmap.width
        val h = bitmap.height
        val pix = IntArray(w * h)
        bitmap.getPixels(pix, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        repeat(3) {
            boxPass(pix, tmp, w, h, radius, true)
            boxPass(tmp, pix, w, h, radius, false)
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** Averages each channel over the 2r+1 pixels around each pixel along rows or columns. */
    private fun boxPass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, rows: Boolean) {
        val lines = if (rows) h else w
        val len = if (rows) w else h
        for (line in 0 until lines) {
            var a = 0; var red = 0; var g = 0; var b = 0
            fun at(i: Int) = src[if (rows) line * w + i.coerceIn(0, len - 1) else i.coerceIn(0, len - 1) * w + line]
            for (i in -r..r) {
                val p = at(i)
                a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
            }
            val n = 2 * r + 1
            for (i in 0 until len) {
                dst[if (rows) line * w + i else i * w + line] =
                    ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
                val out = at(i - r)
                val inp = at(i + r + 1)
                a += (inp ushr 24) - (out ushr 24)
                red += ((inp shr 16) and 0xff) - ((out shr 16) and 0xff)
                g += ((inp shr 8) and 0xff) - ((out shr 8) and 0xff)
                b += (inp and 0xff) - (out and 0xff)
            }
        }
    }
}
