package app.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.rallato.clientapp.me.version.VersionActivity

/**
 * Opens the version pages (VersionActivity): code 1 is the full list of versions, any other code
 * the page of one version with its history.
 */
object VersionNavigator {

    /** The full list of versions ("功能介绍"). */
    @JvmStatic
    fun openVersionPage(context: Context) {
        context.startActivity(versionIntent(context).putExtra("code", 1))
    }
}

/**
 * The page of one version: [version] null shows the installed version, [fromCode] 1 hides the
 * history entry, [type] goes to the details request.
 */
fun Context.openVersionPageWith(version: String? = null, fromCode: Int = 0, type: Int = 0) {
    startActivity(
        versionIntent(this)
            .putExtra("version", version)
            .putExtra("fromCode", fromCode)
            .putExtra("type", type)
    )
}

private fun versionIntent(context: Context): Intent {
    val intent = Intent(context, VersionActivity::class.java)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return intent
}
