/*
 * Extends the base style with title, hint and handle settings. Handle width and height are
 * integers, while the other sizes are floats.
 */
package app.player

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Dimension

class DragStyle : BaseStyle() {

    @Dimension
    var titleSize: Float = 12f

    @ColorInt
    var titleColor: Int = Color.WHITE

    @ColorInt
    var hintColor: Int = Color.GRAY

    @Dimension
    var handleWidth: Int = 30

    @Dimension
    var handleHeight: Int = 68
}
