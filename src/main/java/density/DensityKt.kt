package density

import android.content.Context
import android.util.TypedValue

/**
 * Points to pixels. The app sets the display's xdpi for a 750-wide design (DensityAdapter), so a
 * pt here is one design unit of that width.
 */
fun ptToPx(context: Context, pt: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pt, context.resources.displayMetrics)
