package clip

import android.graphics.Rect

/**
 * One region of a searched photo: the cropped image file and its box in the full-size photo.
 * isClipped marks the region the user framed by hand on the result page.
 */
class ClipItem(var path: String, var rect: Rect, val isClipped: Boolean = false)
