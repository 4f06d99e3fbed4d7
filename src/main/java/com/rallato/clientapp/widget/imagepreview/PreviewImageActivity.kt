package com.rallato.clientapp.widget.imagepreview

import android.graphics.Bitmap
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.menu.MenuDialog
import app.util4.ImageLoader
import com.rallato.clientapp.common.saveBitmapFile
import imageshare.ImageBean
import imageshare.ImagePreviewBuilder
import java.io.File
import java.io.FileOutputStream

/**
 * The full-screen image viewer that imageshare.ImagePreviewBuilder starts: it pages through the
 * builder's images from its current position; a long press opens the builder's menu items (save,
 * open, ...), which act on the shown image through [PreviewImageController]; when the builder asks
 * for it, a list button opens all its images as a grid.
 */
class PreviewImageActivity : AppCompatActivity(), PreviewImageController {

    /** Receives the image at a position once it is loaded: the image, its cached file, the position. */
    fun interface SaveCallback {
        fun onLoaded(image: ImageBean, cachePath: String, position: Int)
    }

    private lateinit var pager: ViewPager2
    private val images: List<ImageBean> = ImagePreviewBuilder.getImageBeans().toList()
    private val views = HashMap<Int, ImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager2(this).apply { setBackgroundColor(Color.BLACK) }
        setContentView(pager)
        // The list button opens the grid of all the builder's images (PreviewImageListActivity).
        if (ImagePreviewBuilder.isShowListBtn()) {
            addContentView(TextView(this).apply {
                text = "全部图片"
                setTextColor(Color.WHITE)
                setPadding(32, 32, 32, 32)
                setOnClickListener { startActivity(Intent(this@PreviewImageActivity, PreviewImageListActivity::class.java)) }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
        }
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val view = holder.itemView as ImageView
                views[position] = view
                ImageLoader.loadImage(view.context, images[position].bestUrl, view)
                view.setOnClickListener { finish() }
                view.setOnLongClickListener { showMenu(position); true }
            }

            override fun getItemCount(): Int = images.size
        }
        pager.setCurrentItem(ImagePreviewBuilder.getCurrentPosition().coerceIn(0, (images.size - 1).coerceAtLeast(0)), false)
    }

    private fun showMenu(position: Int) {
        val menus = ImagePreviewBuilder.getMenuBeans()
        if (menus.isEmpty()) return
        val dialog = MenuDialog(this, menus)
        dialog.setItemClickListener { index ->
            menus[index].menuItemCallBack.onItemClick(this, this, images[position], position)
            dialog.dismiss()
        }
        dialog.open()
    }

    /** Hands the image at [position] as a file in the cache (written from the shown picture). */
    override fun loadImage(position: Int, success: SaveCallback) {
        val bitmap = ((views[position]?.drawable) as? BitmapDrawable)?.bitmap ?: return
        val file = File(cacheDir, "preview_${images[position].bestUrl.hashCode()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        success.onLoaded(images[position], file.absolutePath, position)
    }

    /** The save item's call: the image at [position], as loadImage hands it, is saved to the gallery. */
    override fun onPageSelected(position: Int) {
        loadImage(position) { _, cachePath, _ -> saveBitmapFile(File(cachePath), true) }
    }
}
