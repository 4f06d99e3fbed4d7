/*
 * Builds one tall image by scaling a bottom Bitmap to the top Bitmap's width and stacking it
 * underneath. The bottom image overlaps the strip at the foot of the top image that the navigation
 * bar inset covers. mergeBitmaps reads that inset from the Activity's content view through
 * getNavigationBarHeight and returns a new ARGB_8888 Bitmap.
 */
package com.rallato.clientapp.widget.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class ScreenshotMerger {

    companion object {

        /**
         * 获取底部虚拟按键高度
         *
         * @return 虚拟按键高度
         */
        private fun getNavigationBarHeight(activity: Activity): Int {
            // Returns 0 when the content view or its root window insets are unavailable, so the
            // merge then keeps the full top height.
            activity.findViewById<ViewGroup?>(android.R.id.content)?.run {
                val insets = ViewCompat.getRootWindowInsets(this)
                insets?.run {
                    val navInsets = getInsets(WindowInsetsCompat.Type.navigationBars())
                    return navInsets.bottom
                }
            }
            return 0
        }

        /**
         * 合并两个Bitmap
         *
         * @param context 上下文
         * @param top    顶部Bitmap
         * @param bottom 底部Bitmap
         * @return 合并后的Bitmap
         */
        fun mergeBitmaps(context: Activity, top: Bitmap?, bottom: Bitmap?): Bitmap? {
            // A missing or recycled top gives null; a usable top with a missing or recycled bottom
            // is returned itself, with no copy.
            if (top == null || top.isRecycled) {
                return null
            }

            if (bottom == null || bottom.isRecycled) {
                return top
            }

            val w: Int = top.width
            var h: Int = top.height
            val bm2_w: Int = bottom.width
            val bm2_h: Int = bottom.height

            val navigationBarHeight = getNavigationBarHeight(context)

            var newH = 0

            // This is the scale that stretches the bottom image to the top width; for example, a
            // top 1080 wide and a bottom 540 wide give 2.0.
            val wRatio: Float = w / bm2_w.toFloat()

            // Example: with a top of 1080x2400, a nav bar of 100 and a bottom of 540x500, the
            // bottom scales to 1000 high, so newH = 1000 + 2300 = 3300.
            newH += (bm2_h * wRatio).toInt()

            // 顶图高度 + 底图等比后的高度(减去虚拟按键高度)
            newH += h - navigationBarHeight

            // 最终长图
            val bitmap: Bitmap = Bitmap.createBitmap(w, newH, Bitmap.Config.ARGB_8888)

            // The bottom image is drawn into a rect starting at h minus the nav bar height, so it
            // paints over the top's last rows; in the example it fills y 2300 to 3300.
            val canvas = Canvas(bitmap)
            // 绘制原图
            canvas.drawBitmap(top, 0f, 0f, null)
            // 待填充的矩形
            val rectF = RectF(0f, h - navigationBarHeight.toFloat(), w.toFloat(), newH.toFloat())
            // 底图缩放后填充
            canvas.drawBitmap(bottom, null, rectF, null)

            return bitmap
        }
    }
}
