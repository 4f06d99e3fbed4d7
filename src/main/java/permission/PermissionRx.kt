package permission

import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import permission.ui.requestPermission

/**
 * Asks for [permission] on this activity when subscribed. The Observable emits true once the
 * permission is granted; when it is refused [reject] runs and the Observable completes empty.
 */
fun FragmentActivity.requestPermission(permission: String, reject: () -> Unit): Observable<Boolean> =
    Observable.create { emitter ->
        requestPermission(permission, {
            reject()
            emitter.onComplete()
        }) {
            emitter.onNext(true)
            emitter.onComplete()
        }
    }
