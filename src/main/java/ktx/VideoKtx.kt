package ktx

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.aliyun.player.nativeclass.TrackInfo

/**
 * The activity this context belongs to, unwrapping ContextWrapper layers; the landscape player
 * changes that window's brightness.
 */
val Context.activity: Activity
    get() = this as? Activity ?: (this as ContextWrapper).baseContext.activity

/**
 * The label of a video track's definition (Aliyun VOD definitions FD, LD, SD, HD, OD, 2K, 4K);
 * no track reads as standard definition.
 */
fun TrackInfo?.toDensityText(): String = when (this?.vodDefinition) {
    "FD" -> "流畅"
    "SD" -> "高清"
    "HD" -> "超清"
    "OD" -> "原画"
    "2K" -> "2K"
    "4K" -> "4K"
    else -> "标清"
}
