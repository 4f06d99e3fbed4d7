/*
 * Provides entry points that ask for storage permissions, location permissions or any single
 * permission. Each ends in requestDirect, which builds a PermissionRequester and adapts
 * PermissionCallback to plain lambdas. allow runs on grant, reject receives the rejected-before
 * flag on refusal, and the purpose-window show and hide calls go to the dialog functions for the
 * first permission. The WithRationale variants go through requestWithRationale. When the
 * permission was refused before, it shows the settings dialog and reports the outcome through
 * dialogCallback instead of calling reject.
 */
package permission.ui

import android.Manifest
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.requestStoragePermissionsWithRationale(
    reject: (() -> Unit)? = null,
    dialogCallback: ((isOk: Boolean) -> Unit)? = null,
    allow: () -> Unit
) {
    requestWithRationale(
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), reject, dialogCallback, allow
    )
}

fun FragmentActivity.requestStoragePermissions(
    reject: ((isOk: Boolean) -> Unit)?,
    allow: () -> Unit
) {
    requestDirect(
        this, arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), reject, allow
    )
}

fun FragmentActivity.requestPermissionWithRationale(
    permission:String,
    reject: (() -> Unit)? = null,
    dialogCallback: ((isOk: Boolean) -> Unit)? = null,
    allow: () -> Unit
) {
    requestWithRationale(arrayOf(permission), reject, dialogCallback, allow)
}

fun FragmentActivity.requestPermission(
    permission:String,
    reject: ((isOk: Boolean) -> Unit)?,
    allow: () -> Unit
) {
    requestDirect(this, arrayOf(permission), reject, allow)
}



fun FragmentActivity.requestLocationWithRationale(
    reject: (() -> Unit)?,
    dialogCallback: ((isOk: Boolean) -> Unit)?,
    allow: () -> Unit
) {
    // Coarse location is first, so its purpose text and settings dialog are the ones shown.
    val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    requestWithRationale(permissions, reject, dialogCallback, allow)
}

fun FragmentActivity.requestLocation(
    reject: ((isOk: Boolean) -> Unit)?,
    allow: () -> Unit
) {
    val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    requestDirect(this, permissions, reject, allow)
}

/**
 * 已拒绝过时弹窗引导开启，仅针对第一个权限
 */
private fun FragmentActivity.requestWithRationale(
    permissions: Array<String>,
    rejectedPermission: (() -> Unit)?,
    onResult: ((isOk: Boolean) -> Unit)?,
    fOnNext: () -> Unit
) {
    // Only the first permission decides the dialog; for storage, only READ_EXTERNAL_STORAGE is
    // passed to requestPermissionWithDialog. A first refusal calls rejectedPermission, and no
    // dialog appears.
    requestDirect(this, permissions, { isShouldShowRequest ->
        if (isShouldShowRequest) {
            requestPermissionWithDialog(this, permissions[0], {
                onResult?.invoke(it)
            })
        } else {
            rejectedPermission?.invoke()
        }
    }, fOnNext)
}

/**
 * onResult:权限被拒绝时回调，参数为是否已经拒绝过
 * fOnNext:权限允许时回调
 */
private fun requestDirect(
    activity: FragmentActivity,
    permissions: Array<String>,
    onResult: ((isOk: Boolean) -> Unit)?,
    fOnNext: () -> Unit
) {
    // A new requester is built on each call, and it reuses a fragment already attached under the
    // same tag.
    PermissionRequester(activity).requestPermissions(
        permissions,
        object : PermissionCallback {
            override fun onAllowed() {
                fOnNext.invoke()
            }

            override fun onRejected(rejectedBefore: Boolean) {
                onResult?.invoke(rejectedBefore)
            }

            override fun dismissPurposeWindow(animatedEnd: () -> Unit) {
                activity.hidePurposeWindow(animatedEnd)
            }

            override fun showPurposeWindow() {
                // Indexes the first element, so permissions must not be empty.
                activity.showPurposeWindow(permissions[0])
            }
        }
    )
}
