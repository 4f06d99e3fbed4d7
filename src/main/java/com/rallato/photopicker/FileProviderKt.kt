/*
 * Maps a file path to a FileProvider content Uri whose authority is the package name plus
 * ".provider".
 */
package com.rallato.photopicker

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

fun Context.toProviderUri(filePath: String): Uri {
    return FileProvider.getUriForFile(this, "${this.packageName}.provider", File(filePath))
}
