package span

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image span that draws the given drawable in place of the characters it covers (the special
 * topic badge before a title). The drawable's bounds decide the space it takes.
 */
class DrawableImageSpan(drawable: Drawable?) : ImageSpan(drawable!!)
