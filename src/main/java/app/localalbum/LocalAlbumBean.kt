package app.localalbum

import android.net.Uri

/**
 * @Description: 本地相册
 */
data class LocalAlbumBean(
    val uri: Uri,
    val path: String
)
