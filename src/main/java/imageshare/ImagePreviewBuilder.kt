/*
 * Stages the images, menu items, start position and button flags for the image preview screen,
 * then launches PreviewImageActivity from an activity, context or fragment. The intent carries no
 * extras; the staged values stay in this singleton and are exposed through the getters, so they
 * persist across launches until they are overwritten or reset. Each start method returns without
 * launching when no images are staged.
 */
package imageshare

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.menu.MenuItem
import com.rallato.clientapp.widget.imagepreview.PreviewImageActivity
import com.rallato.clientapp.widget.imagepreview.PreviewImageController

object ImagePreviewBuilder {

    private var menuBeans: MutableList<MenuItem<ImageBean, PreviewImageController>> = ArrayList()
    private var imageBeans: MutableList<ImageBean> = ArrayList()
    /**
     * Unlike the lists and the other flags, this and fromImageList are not restored by reset, so a
     * value set for one preview carries over to the next.
     */
    private var showPhotoSearchBtn = false
    private var showListBtn = false
    /**
     * Defaults to true, and reset sets it back to true, so the loading button shows unless a
     * caller turns it off.
     */
    private var showLoadingBtn = true
    private var fromImageList = false
    private var currentPosition = 0

    fun setFromImageList(isFromImageList: Boolean): ImagePreviewBuilder {
        this.fromImageList = isFromImageList
        return this
    }

    fun setShowLoadingBtn(isShowLoadingBtn: Boolean): ImagePreviewBuilder {
        showLoadingBtn = isShowLoadingBtn
        return this
    }

    fun setShowPhotoSearchBtn(isShowPhotoSearchBtn: Boolean): ImagePreviewBuilder {
        this.showPhotoSearchBtn = isShowPhotoSearchBtn
        return this
    }

    fun setShowListBtn(isShowListBtn: Boolean): ImagePreviewBuilder {
        showListBtn = isShowListBtn
        return this
    }

    fun startFromActivity(activity: Activity) {
        if (!hasImages()) return
        activity.startActivity(Intent(activity, PreviewImageActivity::class.java))
    }

    fun startFromContext(context: Context) {
        if (!hasImages()) return
        context.startActivity(Intent(context, PreviewImageActivity::class.java))
    }

    fun startFromFragment(fragment: Fragment) {
        if (!hasImages()) return
        fragment.startActivity(Intent(fragment.context, PreviewImageActivity::class.java))
    }

    /**
     * Stored without any check against the size of imageBeans; reset sets it back to 0.
     */
    fun setCurrentPosition(currentPosition: Int): ImagePreviewBuilder {
        this.currentPosition = currentPosition
        return this
    }

    fun setImageBeans(imageBeans: List<ImageBean>): ImagePreviewBuilder {
        ImagePreviewBuilder.imageBeans.clear()
        ImagePreviewBuilder.imageBeans.addAll(imageBeans)
        return this
    }

    fun setMenuBeans(menuBeans: List<MenuItem<ImageBean, PreviewImageController>>): ImagePreviewBuilder {
        this.menuBeans.clear()
        this.menuBeans.addAll(menuBeans)
        return this
    }

    fun getMenuBeans(): List<MenuItem<ImageBean, PreviewImageController>> {
        return menuBeans
    }

    /**
     * Clears both lists and restores showListBtn false, showLoadingBtn true and position 0,
     * returning this for further chaining.
     */
    fun reset(): ImagePreviewBuilder {
        menuBeans.clear()
        imageBeans.clear()
        showListBtn = false
        showLoadingBtn = true
        currentPosition = 0
        return this
    }

    fun getImageBeans(): List<ImageBean> {
        return imageBeans
    }

    fun getCurrentPosition(): Int {
        return currentPosition
    }

    fun isShowListBtn(): Boolean {
        return showListBtn
    }

    fun isShowPhotoSearchBtn(): Boolean {
        return showPhotoSearchBtn
    }

    fun isShowLoadingBtn(): Boolean {
        return showLoadingBtn
    }

    fun isFromImageList(): Boolean {
        return fromImageList
    }
    /**
     * Gate for all three start methods: with an empty list no activity is launched.
     */
    private fun hasImages()  = imageBeans.isNotEmpty()
}
