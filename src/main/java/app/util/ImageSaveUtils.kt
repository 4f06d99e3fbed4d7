/*
 * Adds save and open actions to an image-preview menu. Saving requires a logged-in user. It needs
 * a PNG-named file in the external cache, keyed by the hash of the origin URL, and loads the image
 * through the preview controller and copies it there when the file is absent. The file path and
 * image size then go to a save-image route. That route's result is cast to an Observable of a
 * message id, and the emitted id is passed to a forward route. The open action only selects the
 * clicked page in the controller.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import app.config.LoginProvider.LoginProviderHelper as UserSession
import app.menu.GenericMenuItemCallBack
import app.menu.MenuItem
import app.route.RouteBuilder
import app.util4.ImageSizeUtils
import app.util4.copyAndScan
import app.util4.ensureParentDir
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.widget.imagepreview.PreviewImageController
import imageshare.ImageBean
import io.reactivex.Observable
import java.io.File

class ImageSaveUtils {
    companion object {
        /**
         * 保存图片
         */
        @SuppressLint("CheckResult")
        private fun saveImage(context: Context, savePath: String, data: ImageBean) {
            // The pair from getImageSize is stored in data.rotation and data.progress; those two
            // fields are then sent as imgWidth and imgHeight.
            val size = ImageSizeUtils.getImageSize(savePath)
            data.rotation = size.first
            data.progress = size.second
            RouteBuilder("qzd://app/im/saveImage")
                .putExtra("filePath", savePath)
                .putExtra("fileSize", data.timestamp)
                .putExtra("isOrigin", true)
                .putExtra("imgWidth", data.rotation)
                .putExtra("imgHeight", data.progress)
                .putExtra("isGif", false)
                .execute().uri
                ?.let {
                    // Only a result that casts to Observable is subscribed. A null or other result
                    // skips both the forward step and the failure toast.
                    it as? Observable<String?>
                }
                ?.subscribe({ messageId ->
                    forwardToChat(context, messageId)
                }, {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                })
        }

        private fun forwardToChat(context: Context, message: String?) {
            // Starts the forward screen with the emitted id and isTemp set; the id may be null if
            // the Observable emits null.
            RouteBuilder("qzd://app/im/skipToForward")
                .setContext(context)
                .putExtra("messageId", message)
                .putExtra("isTemp", true)
                .start()
        }

        fun addSaveMenuItem(
            key: String,
            menuBeans: MutableList<MenuItem<ImageBean, PreviewImageController>>,
        ) {
            // Appends on every call, so calling twice with one list adds two items.
            menuBeans.add(MenuItem(key, SaveImageAction()))
        }

        fun addOpenMenuItem(
            key: String,
            menuBeans: MutableList<MenuItem<ImageBean, PreviewImageController>>,
        ) {
            menuBeans.add(MenuItem(key, OpenImageAction()))
        }

        class SaveImageAction : GenericMenuItemCallBack<ImageBean, PreviewImageController> {
            override fun onItemClick(context: Context, handle: PreviewImageController, data: ImageBean, position: Int) {
                // Opens the login screen and stops when nobody is logged in.
                if (!UserSession.isLoggedIn) {
                    context.openLogin()
                    return
                }
                val url: String = data.origUrl
                // Because the name depends only on the URL's hashCode, a second tap on the same
                // image finds this file and skips loading.
                val out = File(context.externalCacheDir, "/message/trasition/${url.hashCode()}.png").ensureParentDir()
                if (out.exists()) {
                    val savePath = out.absolutePath
                    saveImage(context, savePath, data)
                    return
                }
                // 图片未缓存时先加载，再复制到缓存文件后保存
                handle.loadImage(position) { _, cachePath, _ ->
                    File(cachePath).copyAndScan(context, out, false, false)
                    val savePath = out.absolutePath
                    saveImage(context, savePath, data)
                }
            }
        }

        class OpenImageAction : GenericMenuItemCallBack<ImageBean, PreviewImageController> {
            override fun onItemClick(context: Context, handle: PreviewImageController, data: ImageBean, position: Int) {
                // Selecting the page is the whole action; no login check is made here.
                handle.onPageSelected(position)
            }
        }
    }
}
