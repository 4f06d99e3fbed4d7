package app.image

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/** Gaussian blur on RenderScript; throws RSRuntimeException where RenderScript can't run. */
@Suppress("DEPRECATION")
object RenderScriptBlur {

    fun blur(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
        val rs = try {
            RenderScript.create(context)
        } catch (e: RSRuntimeException) {
            throw e
        } catch (e: Throwable) {
            // No RenderScript runtime (no native library): reported as callers expect it.
            throw RSRuntimeException(e.toString())
        }
        try {
            val input = Allocation.createFromBitmap(rs, bitmap)
            val output = Allocation.createTyped(rs, input.type)
            ScriptIntrinsicBlur.create(rs, Element.U8_4(rs)).apply {
                setRadius(radius.coerceIn(1, 25).toFloat())
                setInput(input)
                forEach(output)
            }
            output.copyTo(bitmap)
            return bitmap
        } finally {
            rs.destroy()
        }
    }
}
