/*
 * Routes an image-search request to SearchPhotoLauncher when the calling context is a
 * FragmentActivity. It logs the incoming parameters and stops if the top activity is a
 * SearchPhotoActivity that is finishing. It then branches on type: camera first goes through a
 * camera permission request with rationale and starts the camera flow from its callback, while any
 * other type starts the launcher directly along with the statement.
 */
package com.rallato.clientapp.search

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.search.photo.SearchPhotoActivity
import com.rallato.clientapp.search.photo.SearchPhotoLauncher
import com.tencent.mars.xlog.Log
import app.util4.AppActivityStack
import router.JsApiService
import router.UriCallback
import router.UriRequest
import permission.ui.requestPermissionWithRationale

/**
 * 以图搜图
 */
class CsPhotoSearchService : JsApiService {

    override fun call(
        uriRequest: UriRequest,
        listener: UriCallback?
    ) {
        val context = uriRequest.context
        // Any other context, including null, makes the call do nothing.
        if (context is FragmentActivity) {

            val type = uriRequest.getString("type")
            val imageUrl = uriRequest.getString("imageUrl")
            val loadStatus = uriRequest.getString("loadStatus")
            val callBackMethod = uriRequest.getString("callBackMethod")
            val statement = uriRequest.getString("statement")


            Log.d(
                "CsPhotoSearchService",
                "type:$type imageUrl:$imageUrl loadStatus:$loadStatus callbackMethod:$callBackMethod statement:$statement"
            )


            // If the top activity is not a SearchPhotoActivity, the cast yields null and the check
            // below is false, so launching continues.
            with(AppActivityStack.getTopActivity() as? SearchPhotoActivity) {
                Log.d("CsPhotoSearchService", "topActivity isFinish:${this?.isFinishing}")

                if (this?.isFinishing == true) {
                    // Returns from call itself because with is inline.
                    return
                }
            }

            if (type == "camera") {

                // The camera flow starts from this callback rather than directly.
                context.requestPermissionWithRationale(Manifest.permission.CAMERA) {

                    launchCamera(context, type, imageUrl, callBackMethod, loadStatus)
                }

                // Stops here so a camera request never falls through to the non-camera launch.
                return
            }

            SearchPhotoLauncher.start(
                activity = context,
                type = type,
                imageUrl = imageUrl,
                callbackMethod = callBackMethod,
                loadStatus = loadStatus,
                statement = statement
            )
        }
    }

    private fun launchCamera(
        activity: FragmentActivity, type: String?, imageUrl: String?, callBackMethod: String?,
        loadStatus: String?
    ) {
        SearchPhotoLauncher.startFromCamera(
            activity = activity,
            type = type,
            imageUrl = imageUrl,
            callbackMethod = callBackMethod,
            loadStatus = loadStatus
        )
    }
}
