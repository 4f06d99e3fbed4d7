package util

import android.graphics.drawable.GradientDrawable
import com.rallato.clientapp.common.solidRoundRect

/** Filled rounded rectangles for tag backgrounds, under the names the list items call. */
object DrawableUtils {
    fun roundedDrawable(color: Int, radius: Float): GradientDrawable = solidRoundRect(color, radius)

    fun createRoundRect(color: Int, radius: Float): GradientDrawable = solidRoundRect(color, radius)

    fun createRoundBackground(color: Int, radius: Float): GradientDrawable = solidRoundRect(color, radius)
}
