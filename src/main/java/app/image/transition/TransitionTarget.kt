package app.image.transition

import android.graphics.drawable.Drawable
import android.view.View
import app.image.listener.ImageRequestListener

/**
 * A target that can display the placeholder/error/success drawables.
 */
interface TransitionTarget :ImageRequestListener {

    /** Return the placeholder drawable. */
    val placeholder: Drawable?

    /**
     * The view associated with the target.
     *
     * Its resources are used to turn the result image into a drawable.
     */
    val view: View
}
