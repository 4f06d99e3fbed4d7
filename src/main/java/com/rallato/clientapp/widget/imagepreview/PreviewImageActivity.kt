package com.rallato.clientapp.widget.imagepreview

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.menu.MenuDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import imageshare.ImageBean
import imageshare.ImagePreviewBuilder
import java.io.File

/**
 * Full-screen preview of the images set on [ImagePreviewBuilder], starting at its current
 * position. A tap closes it; a long press opens the builder's menu for the shown image, whose
 * actions reach back through [PreviewImageController].
 */
class PreviewImageActivity : AppCompatActivity(), PreviewImageController {

    /** Receives the local cache file of a loaded image. */
    fun interface SaveCallback {
        fun onSaved(position: Int, cachePath: String, image: ImageBean)
    }

    private lateinit var imageView: ImageView
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.rallato.clientapp.widget.R.layout.activity_preview_image)
        imageView = findViewById(com.rallato.clientapp.widget.R.id.preview_image)
        imageView.setOnClickListener { finish() }
        imageView.setOnLongClickListener {
            showMenu()
            true
        }
        onPageSelected(ImagePreviewBuilder.getCurrentPosition())
    }

    private fun showMenu() {
        val menuBeans = ImagePreviewBuilder.getMenuBeans()
        if (menuBeans.isEmpty()) return
        val images = ImagePreviewBuilder.getImageBeans()
        val dialog = MenuDialog(this, menuBeans)
        dialog.setItemClickListener { itemPosition ->
            menuBeans[itemPosition].menuItemCallBack.onItemClick(this, this, images[position], position)
        }
        dialog.open()
    }

    override fun loadImage(position: Int, success: SaveCallback) {
        val image = ImagePreviewBuilder.getImageBeans().getOrNull(position) ?: return
        Glide.with(this).downloadOnly().load(image.origUrl.ifEmpty { image.bestUrl })
            .into(object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    success.onSaved(position, resource.absolutePath, image)
                }

                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}
            })
    }

    override fun onPageSelected(position: Int) {
        val image = ImagePreviewBuilder.getImageBeans().getOrNull(position) ?: return
        this.position = position
        Glide.with(this).load(image.origUrl.ifEmpty { image.bestUrl }).into(imageView)
    }
}
