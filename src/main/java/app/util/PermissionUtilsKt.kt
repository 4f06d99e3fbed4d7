/*
 * Wraps runtime permission checks and requests for audio, storage, camera, location and
 * notifications. The has* functions call ContextCompat.checkSelfPermission directly. The request
 * functions delegate to the permission.ui helpers. They turn those helpers' reject, dialog and
 * allow callbacks into caller tasks, into toasts built from string resources, or into RxJava
 * Observables. Each Observable emits once and completes, or it errors. JvmName fixes the class
 * name that Java callers use for these top-level functions.
 */
@file:JvmName("PermissionUtilsKt")

package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.util4.ToastUtils
import com.rallato.clientapp.widget.R
import io.reactivex.Observable
import permission.ui.openAppSettings
import permission.ui.requestLocation
import permission.ui.requestLocationWithRationale
import permission.ui.requestPermissionWithRationale
import permission.ui.requestStoragePermissionsWithRationale

fun hasRecordAudioPermission(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * 请求权限，结果以 Int 发出：onDenied 回调时为 1（参数为 true）或 2，onGranted 回调时为 0
 * @param activity FragmentActivity
 * @return Observable<Int>
 */
fun requestLocation(activity: FragmentActivity): Observable<Int> {
    // Observable.create runs this block on each subscribe, so every subscription starts a new
    // request. The stream never errors; each outcome emits a single code and completes.
    return Observable.create { emitter ->
        activity.requestLocation(
            reject = { rejected ->
                emitter.onNext(if (rejected) 1 else 2)
                emitter.onComplete()
            },
            allow = {
                emitter.onNext(0)
                emitter.onComplete()
            },
        )
    }
}

fun hasStoragePermissions(context: Context): Boolean {
    // The non-short-circuit and evaluates both checks; the result is true only when read and write
    // are both granted.
    return (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED) and (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED)
}

fun openPermissionSettings(activity: Activity) {
    activity.openAppSettings()
}

/**
 * 请求拍照权限
 * @param activity FragmentActivity
 * @param failureTask Function0<Unit>?
 * @param succeedTask Function0<Unit>
 */
fun requestCameraPermission(
    activity: FragmentActivity,
    failureTask: (() -> Unit)? = null,
    succeedTask: (() -> Unit),
) {
    // On reject, the camera toast is shown and then failureTask runs. The dialog callback runs
    // failureTask alone, without a toast. allow runs succeedTask.
    activity.requestPermissionWithRationale(
        Manifest.permission.CAMERA,
        reject = {
            ToastUtils.showShortToastIfNotEmpty(
                activity,
                activity.resources.getString(R.string.common_permission_camera)
            )
            failureTask?.invoke()
        },
        dialogCallback = { failureTask?.invoke() },
        allow = { succeedTask.invoke() }
    )
}

/**
 *  请求定位权限
 * @receiver FragmentActivity
 * @param failureTask Function0<Unit>?
 * @param hasRejected Function1<Boolean, Unit>?
 * @param succeedTask Function0<Unit>
 */
fun FragmentActivity.requestLocationPermission(
    failureTask: (() -> Unit)? = null,
    hasRejected: ((Boolean) -> Unit)? = null,
    succeedTask: (() -> Unit),
) {
    // The dialog callback's Boolean goes to hasRejected rather than to failureTask, so failureTask
    // and the toast happen only on the reject path.
    requestLocationWithRationale(
        reject = {
            ToastUtils.showShortToastIfNotEmpty(
                this,
                resources.getString(R.string.common_permission_location)
            )
            failureTask?.invoke()
        },
        dialogCallback = {
            hasRejected?.invoke(it)
        },
        allow = {
            succeedTask.invoke()
        }
    )
}

fun FragmentActivity.requestLocationWithReport(
    failureTask: (() -> Unit)?,
    reportTask: (() -> Unit)?,
    succeedTask: () -> Unit,
){
    // Calls the plain requestLocation helper. A true reject flag runs failureTask and shows
    // nothing. A false flag runs reportTask and then shows the location toast.
    requestLocation(
        reject = {
            if (it) {
                failureTask?.invoke()
            } else {
                reportTask?.invoke()
                ToastUtils.showShortToastIfNotEmpty(
                    this,
                    resources.getString(R.string.common_permission_location)
                )
            }
        },
        allow = {
            succeedTask.invoke()
        }
    )
}


/**
 * 请求通知权限
 * @param activity FragmentActivity
 * @param failureTask Function0<Unit>?
 * @param succeedTask Function0<Unit>?
 * @param reject Function0<Unit>?
 */
fun requestNotificationPermission(
    activity: FragmentActivity,
    failureTask: (() -> Unit)? = null,
    succeedTask: (() -> Unit)? = null,
    reject: (() -> Unit)? = null,
) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, failureTask runs at
    // once and succeedTask is never called.
    if (Build.VERSION.SDK_INT >= 33) {
        activity.requestPermissionWithRationale(
            Manifest.permission.POST_NOTIFICATIONS,
            reject = { failureTask?.invoke() },
            dialogCallback = { reject?.invoke() },
            allow = { succeedTask?.invoke() }
        )
    } else {
        failureTask?.invoke()
    }
}

/**
 * 请求权限 支持rxjava
 * @param permission String
 * @param reject Function0<Unit>
 * @return Observable<Boolean>
 * @receiver FragmentActivity
 */
fun FragmentActivity.requestPermission(
    permission: String,
    reject: () -> Unit,
): Observable<Boolean> {
    // Each subscription asks again. On reject, the caller's lambda runs first and then the stream
    // errors with the permission name in the message. Subscribers therefore see onError and never
    // see false.
    return Observable.create {
        requestPermissionWithRationale(
            permission,
            reject = {
                reject()
                it.onError(Throwable("Reject $permission"))
            },
            allow = {
                it.onNext(true)
                it.onComplete()
            }
        )
    }
}

/**
 * 请求sd卡权限
 * @receiver FragmentActivity
 * @param reject Function0<Unit>
 * @return Observable<Boolean>
 */
fun FragmentActivity.requestStoragePermission(
    reject: () -> Unit,
): Observable<Boolean> {
    // Same shape as requestPermission, for the storage permission set; rejection ends the stream
    // with an error after reject() runs.
    return Observable.create {
        requestStoragePermissionsWithRationale(
            reject = {
                reject()
                it.onError(Throwable("Reject Storage Permission"))
            },
            allow = {
                it.onNext(true)
                it.onComplete()
            }
        )
    }
}

fun requestSdcardPermission(
    activity: FragmentActivity,
    failureTask: (() -> Unit)? = null,
    succeedTask: (() -> Unit),
) {
    // Same as requestCameraPermission but with the storage helper and the sdcard toast text.
    activity.requestStoragePermissionsWithRationale(
        reject = {
            ToastUtils.showShortToastIfNotEmpty(
                activity,
                activity.resources.getString(R.string.common_permission_sdcard)
            )
            failureTask?.invoke()
        },
        dialogCallback = { failureTask?.invoke() },
        allow = { succeedTask.invoke() }
    )
}

fun hasCameraAndStoragePermissions(context: Context): Boolean {
    // All three permissions must be granted; for example, storage granted with camera denied gives
    // false.
    return (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED) and (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED) and (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED)
}

fun hasLocationPermissions(context: Context): Boolean {
    // Coarse, extra-commands and fine location must all be granted; for example, fine granted with
    // coarse denied gives false.
    return (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED) and
            (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            ) == PackageManager.PERMISSION_GRANTED) and
            (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED)
}

fun hasNotificationPermission(context: Context): Boolean {
    // Checks only the API 33 runtime permission, not the app-level switch that
    // AppMarketHelper.areNotificationsEnabled2 reads.
    return ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.POST_NOTIFICATIONS
    ) == PackageManager.PERMISSION_GRANTED
}
