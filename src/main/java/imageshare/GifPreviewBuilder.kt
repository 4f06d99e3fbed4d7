/*
 * Holds the images and menu items for a GIF preview in process-wide lists, then launches
 * PreviewGifActivity with an intent that carries no extras. Callers fill the lists through the
 * chained setters before startPreview, and the getters return the same live lists rather than
 * copies.
 */
package imageshare

import android.content.Context
import android.content.Intent
import app.menu.MenuItem
import com.rallato.clientapp.widget.imagepreview.PreviewGifActivity
import com.rallato.clientapp.widget.imagepreview.PreviewImageController

object GifPreviewBuilder {
    private var menuBeans: MutableList<MenuItem<ImageBean, PreviewImageController>> = ArrayList()
    private var imageBeans: MutableList<ImageBean> = ArrayList()

    fun startPreview(context: Context) {
        context.startActivity(Intent(context, PreviewGifActivity::class.java))
    }

    /**
     * Replaces the contents in place, so a list obtained earlier from getImageBeans sees the new
     * images.
     */
    fun setImageBeans(imageBeans: List<ImageBean>): GifPreviewBuilder {
        GifPreviewBuilder.imageBeans.clear()
        GifPreviewBuilder.imageBeans.addAll(imageBeans)
        return this
    }

    fun setMenuBeans(menuBeans: List<MenuItem<ImageBean, PreviewImageController>>): GifPreviewBuilder {
        GifPreviewBuilder.menuBeans.clear()
        GifPreviewBuilder.menuBeans.addAll(menuBeans)
        return this
    }

    fun getMenuBeans(): List<MenuItem<ImageBean, PreviewImageController>> {
        return menuBeans
    }

    fun reset(): GifPreviewBuilder {
        menuBeans.clear()
        imageBeans.clear()
        return this
    }

    fun getImageBeans(): List<ImageBean> {
        return imageBeans
    }
}
