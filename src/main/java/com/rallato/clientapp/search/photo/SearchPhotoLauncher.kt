/*
 * Builds an explicit intent for SearchPhotoActivity and starts it from the given activity. Each
 * argument goes in as a string extra under its own parameter name, and a null argument is still
 * put in as a null extra. startFromCamera is the same call with the statement left out.
 */
package com.rallato.clientapp.search.photo

import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** Opens the photo search screen with the parameters of qzd://app/search/photo. */
object SearchPhotoLauncher {

    fun start(
        activity: FragmentActivity,
        type: String?,
        imageUrl: String?,
        callbackMethod: String?,
        loadStatus: String?,
        statement: String?
    ) {
        activity.startActivity(
            Intent(activity, SearchPhotoActivity::class.java)
                .putExtra("type", type)
                .putExtra("imageUrl", imageUrl)
                .putExtra("callbackMethod", callbackMethod)
                .putExtra("loadStatus", loadStatus)
                .putExtra("statement", statement)
        )
    }

    /**
     * Same as start with statement null, so the screen's statement extra is null.
     */
    fun startFromCamera(
        activity: FragmentActivity,
        type: String?,
        imageUrl: String?,
        callbackMethod: String?,
        loadStatus: String?
    ) = start(activity, type, imageUrl, callbackMethod, loadStatus, null)
}
