/*
 * Sets an ImageView's image from a theme attribute resolved against the view's context, falling
 * back to defId when the attribute does not resolve to a resource.
 */
package app.util3;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ImageView;

public class ImageUtils {

    public static void setImageFromAttr(ImageView imageView, int attrId, int defId) {
        Context context = imageView.getContext();
        int[] attrs = new int[] {attrId};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);

        imageView.setImageResource(typedArray.getResourceId(0, defId));
        typedArray.recycle();
    }
}
