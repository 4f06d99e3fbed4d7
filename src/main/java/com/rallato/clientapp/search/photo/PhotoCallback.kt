package com.rallato.clientapp.search.photo

import android.net.Uri

/** Receives the photo picked in an album page of the photo search. */
interface PhotoCallback {
    fun onPhotoPicked(uri: Uri)
}
