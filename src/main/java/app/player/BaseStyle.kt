/*
 * Holds mutable color and dimension settings for a styled element: gray text on white by default,
 * with zero corner radius and icon size.
 */
package app.player

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Dimension

open class BaseStyle {


    @ColorInt
    var textColor: Int = Color.GRAY

    @ColorInt
    var bgColor: Int = Color.WHITE

    @Dimension
    var cornerRadius: Float = 0f

    @ColorInt
    var tintColor: Int = Color.WHITE

    @Dimension
    var iconSize: Float = 0f
}
