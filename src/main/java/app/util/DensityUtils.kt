package app.util

import android.content.Context
import android.util.TypedValue

/** Screen sizes and dp conversion, in pixels. */
object DensityUtils {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Same as [getScreenWidth]. */
    @JvmStatic
    fun screenWidth(context: Context): Int = getScreenWidth(context)

    /** Same as [getScreenHeight]. */
    @JvmStatic
    fun screenHeight(context: Context): Int = getScreenHeight(context)

    /** dp to whole pixels, rounded to nearest. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics) + 0.5f).toInt()
}
