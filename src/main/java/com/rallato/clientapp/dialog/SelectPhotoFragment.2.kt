package com.rallato.clientapp.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import router.UriRequest

fun obtainSelectPhotoFragment(activity: FragmentActivity, request: UriRequest): SelectPhotoFragment {
    return activity.findOrCreateSelectPhotoFragment(request)
}

private fun FragmentActivity.findOrCreateSelectPhotoFragment(
    uriRequest: UriRequest,
): SelectPhotoFragment {
    val tag = SelectPhotoFragment::class.java.name
    val fragment = supportFragmentManager.findFragmentByTag(tag)
    val exitsFragment = fragment as? SelectPhotoFragment
    if (exitsFragment != null) {
        return exitsFragment
    }
    val newFragment = SelectPhotoFragment()
    uriRequest.getBoolean("autoUpload")?.let {
        newFragment.arguments = Bundle().apply {
            putBoolean("autoUpload", it)
        }
    } ?: run {
        newFragment.arguments = Bundle().apply {
            putBoolean("autoUpload", true)
        }
    }

    val transaction = supportFragmentManager.beginTransaction()
    transaction.add(newFragment, tag).commitNowAllowingStateLoss()
    return newFragment
}
