package com.rallato.clientapp.widget.imagepreview

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.menu.MenuDialog
import app.util4.ImageLoader
import com.bumptech.glide.Glide
import com.rallato.clientapp.common.saveGifToGallery
import imageshare.GifPreviewBuilder
import imageshare.ImageBean
import java.io.File

/**
 * The full-screen animated-image viewer that imageshare.GifPreviewBuilder starts: it plays the
 * builder's first image; a tap closes it, a long press opens the builder's menu items (forward,
 * save, ...), which act on the image through [PreviewImageController].
 */
class PreviewGifActivity : AppCompatActivity(), PreviewImageController {

    private val images: List<ImageBean> = GifPreviewBuilder.getImageBeans().toList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        setContentView(view)
        images.firstOrNull()?.let { Glide.with(this).asGif().load(it.bestUrl).into(view) }
        view.setOnClickListener { finish() }
        view.setOnLongClickListener { showMenu(); true }
    }

    private fun showMenu() {
        val menus = GifPreviewBuilder.getMenuBeans()
        if (menus.isEmpty() || images.isEmpty()) return
        val dialog = MenuDialog(this, menus)
        dialog.setItemClickListener { index ->
            menus[index].menuItemCallBack.onItemClick(this, this, images[0], 0)
            dialog.dismiss()
        }
        dialog.open()
    }

    /** A local animated image is handed on by its own path; a sticker's address is fetched into the cache first. */
    override fun loadImage(position: Int, success: PreviewImageActivity.SaveCallback) {
        val image = images.getOrNull(position) ?: return
        if (File(image.bestUrl).exists()) {
            success.onLoaded(image, image.bestUrl, position)
            return
        }
        ImageLoader.fetchImagePath(this, image.bestUrl).subscribe { success.onLoaded(image, it, position) }
    }

    /** The save item's call: the animated image, as loadImage hands it, is saved to the gallery. */
    override fun onPageSelected(position: Int) {
        loadImage(position) { _, cachePath, _ -> saveGifToGallery(File(cachePath), true) }
    }
}
