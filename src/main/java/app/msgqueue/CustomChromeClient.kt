/*
 * Handles a WebView's chrome callbacks for file upload, fullscreen video, page titles and
 * progress. An upload request from onShowFileChooser or openFileChooser stores its callback and
 * accept type. A video type starts camera recording; any other type opens a photo dialog that
 * leads to the camera or the gallery, both launched for result on the activity.
 * deliverUploadResult answers and clears the stored callbacks, and dismissing the dialog calls it
 * with null. Fullscreen views are tagged, added to rootView in landscape, and removed on hide.
 */
package app.msgqueue

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.debug.AuthorityProvider
import app.util.requestCameraPermission
import app.util.requestSdcardPermission
import app.util4.getImageFile
import app.widget.dialog.PhotoSelectDialog
import com.rallato.client.webview.X5WebView
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import java.io.File
import java.net.URLDecoder

open class CustomChromeClient(
    private val activity: FragmentActivity,
    private var updateTitle: ((String?) -> Unit)? = null,
    private val rootView: ViewGroup = activity.findViewById(android.R.id.content)!!
) : WebChromeClient() {

    /**
     * Two callback forms are kept: single-Uri for openFileChooser and array for onShowFileChooser.
     * deliverUploadResult answers both.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageArray: ValueCallback<Array<Uri>>? = null
    /**
     * Set by takePhoto just before capture and read through cameraFile. It is null when
     * getImageFile gave no file.
     */
    private var cameraPhotoFile: File? = null
    private var acceptType: String? = null

    val cameraFile: File? get() = cameraPhotoFile

    companion object ChromeClientCompanion{
        private val RESULT_CODE_OTHER = 11111
        private val RESULT_CODE_VIDEO = 11111
        private val RESULT_CODE_CAMERA = 11112
    }

    private fun startVideoOrImageUpload(){
        val f = acceptType ?: return
        if(f.contains("video")){
            recordVideo()
        } else{
            showPickerDialog()
        }
    }

    private fun startFileChooser(){
        val f = acceptType ?: return
        if(f.contains("video")){
            recordVideo()
        } else{
            showPickerDialog()
        }
    }

    private fun showPickerDialog() {
        val dialog = PhotoSelectDialog(activity, object : PhotoSelectDialog.PhotoSelectCallback {
            override fun onPhotoSourceSelected(isCamera: Boolean) {
                if (isCamera) {
                    takePhoto()
                } else {
                    requestSdcardPermission(activity) {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.type = "image/*"
                        activity.startActivityForResult(intent, RESULT_CODE_OTHER)
                    }
                }
            }

            // Answers any pending upload callbacks with null and clears them.
            override fun onDismiss() {
                // 重置回调
                deliverUploadResult(null)
            }
        })
        dialog.show()
    }

    private fun takePhoto() {

        requestCameraPermission(activity) {
            // The file is named from the current millis, for example "1700000000000.png".
            val file = activity.getImageFile("${System.currentTimeMillis()}.png")
            // Assigned before the null check, so a failed lookup also clears the previous photo
            // file.
            cameraPhotoFile = file
            if (file == null) {
                return@requestCameraPermission
            }
            // Creates the folder so the camera app can write into it.
            file.parentFile.mkdirs()
            // The camera app receives a FileProvider content URI rather than a file path.
            val uri = FileProvider.getUriForFile(activity, AuthorityProvider.getAuthority(activity), file)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra("return-data", false)
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                putExtra("noFaceDetection", true)
            }
            activity.startActivityForResult(intent, RESULT_CODE_CAMERA)
        }
    }

    private fun recordVideo() {
        requestCameraPermission(activity) {
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            // EXTRA_DURATION_LIMIT is measured in seconds, so recording stops after 10.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            activity.startActivityForResult(intent, RESULT_CODE_VIDEO)
        }
    }

    fun getActivityForCompat(): FragmentActivity = activity

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onHideCustomView() {
        // Returns to portrait and removes the view added by onShowCustomView.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        // 移除全屏占位容器
        rootView.findViewWithTag<View>("tag_full_screen")?.let {
            rootView.removeView(it)
        }
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        // False leaves the alert to the default handling.
        return false
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        (view as? X5WebView)?.onLoadProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // Without an updateTitle callback there is nothing to report.
        val callback = updateTitle ?: return
        // A null title skips the check and is passed to the callback as null.
        if (title != null) {
            var decodedUrl = ""
            try {
                var url: String? = view?.url
                if (url == null) {
                    url = ""
                }
                decodedUrl = URLDecoder.decode(url, "UTF-8")
            } catch (e: Exception) {
            }
            // 标题包含在地址中时不回调
            if (decodedUrl.contains(title)) {
                return
            }
        }
        callback.invoke(title)
    }

    override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // Removes a previous fullscreen view so only one tagged view is present.
        rootView.findViewWithTag<View>("tag_full_screen")?.let {
            rootView.removeView(it)
        }

        // 添加全屏容器
        view.tag = "tag_full_screen"
        rootView.addView(view)
        view.bringToFront()
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // Only the first accept type is kept.
        fileChooserParams?.let { acceptType = it.getAcceptTypes()[0]?.toString() }
        // An earlier array request is answered with null before it is replaced.
        if (uploadMessageArray != null) {
            uploadMessageArray?.onReceiveValue(null)
        }
        uploadMessageArray = filePathCallback
        startFileChooser()
        // True tells the WebView this client handles the chooser.
        return true
    }

    override fun openFileChooser(uploadFile: ValueCallback<Uri>?, fileType: String?, capture: String?) {
        acceptType = fileType
        uploadMessage?.onReceiveValue(null)
        uploadMessage = uploadFile
        startVideoOrImageUpload()
    }

    /**
     * The single-Uri callback receives uri, even null. The array callback receives a one-element
     * array, or null when uri is null. Both are cleared, so a second call does nothing.
     */
    fun deliverUploadResult(uri: Uri?) {
        uploadMessage?.onReceiveValue(uri)
        uploadMessage = null
        if (uploadMessageArray == null) {
            return
        }
        if (uri != null) {
            uploadMessageArray?.onReceiveValue(arrayOf(uri))
        } else {
            uploadMessageArray?.onReceiveValue(null)
        }
        uploadMessageArray = null
    }

}
