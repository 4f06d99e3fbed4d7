/*
 * Handles files received in chat, which are stored under the global/provide/im root. openFile
 * sends a file by type to an image or GIF preview, an APK install, a video share, a web view for
 * HTML, or a routed reader page. The GIF preview gets forward and save menu actions built from the
 * nested callback classes. getImFile and isFileCached both resolve a relative name against that
 * same root.
 */
package app.event

import android.content.Context
import app.menu.GenericMenuItemCallBack
import app.menu.MenuItem
import app.route.RouteBuilder
import app.im.util.openWebView
import app.router.forwardMessage
import app.util4.ensureParentDir
import app.util4.getRootFile
import app.util4.installApk
import app.util4.isApk
import app.util4.isGif
import app.util4.isHtml
import app.util4.isImage
import app.util4.isVideo
import ck.FileShareBuilder
import com.rallato.clientapp.im.R
import com.rallato.clientapp.widget.imagepreview.PreviewImageController
import imageshare.GifPreviewBuilder
import imageshare.ImageBean
import imageshare.ImagePreviewBuilder
import java.io.File

class ChatFileHelper {
    companion object {
        /**
         * Resolves subPath under the IM root and returns whatever ensureParentDir gives back for
         * that file.
         */
        fun getImFile(context: Context, subPath: String): File {
            val rootDir = context.getRootFile("global", "provide", "im")
            val target = File(rootDir, subPath)
            return target.ensureParentDir()
        }

        // Picks a viewer by the type of the path or the file name; anything else opens the file reader page.
        fun openFile(
            context: Context,
            filePath: String,
            fileName: String,
            fileSize: String,
            messageId: String
        ) {
            // Branches are tried in order and the first match wins. Each branch tests both the
            // path and the display name, so a path without an extension can still match through
            // fileName.
            when {
                filePath.isImage() || fileName.isImage() -> {
                    ArrayList<ImageBean>().also {
                        it.add(ImageBean(filePath))
                        ImagePreviewBuilder
                            .setImageBeans(it)
                            .startFromContext(context)
                    }
                }
                // Reached only when neither isImage test holds, so a name that both tests accept
                // opens in the plain image preview without these menu items.
                filePath.isGif() || fileName.isGif() -> {
                    val menuBeansList = ArrayList<MenuItem<ImageBean, PreviewImageController>>()
                    menuBeansList.add(
                        MenuItem(context.getString(R.string.im_msg_forward), ForwardItemAction(messageId))
                    )
                    menuBeansList.add(
                        MenuItem(context.getString(R.string.save_image_str), SaveImageAction())
                    )
                    ArrayList<ImageBean>().also {
                        it.add(ImageBean(filePath))
                        GifPreviewBuilder
                            .setImageBeans(it)
                            .setMenuBeans(menuBeansList)
                            .startPreview(context)
                    }
                }
                filePath.isApk() || fileName.isApk() -> {
                    installApk(context, filePath)
                }
                filePath.isVideo() || fileName.isVideo() -> {
                    FileShareBuilder.build(filePath).open(context)
                }
                filePath.isHtml() || fileName.isHtml() -> {
                    // The path is prefixed with the file scheme, so filePath is treated as an
                    // absolute local path.
                    context.openWebView("file://$filePath", fileName)
                }
                else -> {
                    // Any other type goes to the reader route with the path, title and messageId,
                    // with the unknown view shown and downloading turned off.
                    RouteBuilder("qzd://app/bs/readFile")
                        .setContext(context)
                        .putExtra("url", filePath)
                        .putExtra("titleName", fileName)
                        .putExtra("needToShowUnknownView", true)
                        .putExtra("needToDownLoad", false)
                        .putExtra("messageId", messageId)
                        .start()
                }
            }
        }

        /**
         * True only for an existing, non-empty file whose length equals fileLength exactly, so a
         * fileLength of zero or less never counts as cached.
         */
        fun isFileCached(context: Context, fileName: String, fileLength: Long): Boolean {
            val root = context.getRootFile("global", "provide", "im")
            val file = File(root, fileName)
            return file.exists() && file.length() > 0 && file.length() == fileLength
        }

        /**
         * Forwards the whole message by messageId; the clicked image and position are not used.
         */
        class ForwardItemAction(private val messageId: String) :
            GenericMenuItemCallBack<ImageBean, PreviewImageController> {

            override fun onItemClick(
                context: Context,
                handle: PreviewImageController,
                data: ImageBean,
                position: Int
            ) {
                context.forwardMessage(messageId)
            }
        }

        /**
         * On click it passes the position to the preview controller's onPageSelected; the clicked
         * ImageBean is not used.
         */
        class SaveImageAction : GenericMenuItemCallBack<ImageBean, PreviewImageController> {
            override fun onItemClick(
                context: Context,
                handle: PreviewImageController,
                data: ImageBean,
                position: Int
            ) {
                handle.onPageSelected(position)
            }
        }
    }
}
