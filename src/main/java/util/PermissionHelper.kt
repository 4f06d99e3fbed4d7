/*
 * Wraps ContextCompat and ActivityCompat for permission checks and requests; a check passes only
 * when each listed permission is granted.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Runtime permission checks; the answer to a request comes to the activity's onRequestPermissionsResult. */
object PermissionHelper {

    /**
     * An empty array passes, since all() holds for no elements.
     */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
