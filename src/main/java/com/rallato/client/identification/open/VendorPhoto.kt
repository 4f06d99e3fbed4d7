/*
 * Route helpers for photo dialogs. showPhotoSelect opens the photo-select dialog and feeds each
 * successful callback result into one of four optional callbacks, chosen by the type of the data.
 * showPhotoPreview opens the preview dialog for one image URL and expects nothing back.
 */
package com.rallato.client.identification.open

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.media.picker.MediaItem
import app.route.RouteBuilder
import unnamed.Router
import app.router3.ResultCode

fun FragmentActivity.showPhotoSelect(
    autoUpload: Boolean = true,
    toastCallback: ((String) -> Unit)? = null,
    loadingCallback: (() -> Unit)? = null,
    errorCallback: ((Boolean) -> Unit)? = null,
    selectPhoto: ((MediaItem, String?) -> Unit)? = null,
) {
    RouteBuilder("qzd://vendor/dialog/photoSelect")  //打开照片选择框
        .setContext(this)
        .putExtra("autoUpload", autoUpload)
        .startWithCallback {
            // Results with any other code are dropped, so no callback fires for them.
            if (it.code == ResultCode.SUCCESS) {
                // 按返回数据的类型分发到对应回调
                when(val v = it.data) {
                    is Pair<*, *> -> { //选择照片回调
                        // first is cast hard and must be a MediaItem. second uses a safe cast, so
                        // Pair(item, "a.jpg") passes "a.jpg" while Pair(item, 5) passes null.
                        selectPhoto?.invoke(v.first as MediaItem, v.second as? String)
                    }
                    is Boolean -> { //错误回调
                        errorCallback?.invoke(v)
                    }
                    is String -> { //显示toast
                        toastCallback?.invoke(v)
                    }
                    else -> { //显示加载框
                        // Any other data, null included, is taken as a request to show the loading
                        // state.
                        loadingCallback?.invoke()
                    }
                }
            }
        }
}

fun FragmentActivity.showPhotoPreview(imageUrl: String) {
    Router.open(
        uri = Uri.parse("qzd://vendor/dialog/photoPreview"),
        activity = this,
        params = "imageUrl" to imageUrl
    )
}
