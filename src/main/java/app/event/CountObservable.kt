/*
 * Turns the single listener slot in BadgeListenerHolder into an RxJava Observable of badge counts.
 * Each subscription installs a new ListenerDisposable there and replaces the stored observer, so
 * only the latest subscriber receives counts.
 */
package app.event

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

private class CountObservable : Observable<Int>() {

    // Forwards badge counts to the current observer until disposed.
    private inner class ListenerDisposable : MainThreadDisposable(), BadgeListener {
        override fun onCountChanged(count: Int) {
            if (!isDisposed) {
                observer?.onNext(count)
            }
        }

        /**
         * MainThreadDisposable runs this on the main thread; it empties the holder slot and drops
         * the observer.
         */
        override fun onDispose() {
            BadgeListenerHolder.setListener(null)
            observer = null
        }
    }

    private var observer: Observer<in Int>? = null

    override fun subscribeActual(observer: Observer<in Int>?) {
        this.observer = observer
        ListenerDisposable().let {
            BadgeListenerHolder.setListener(it)
            observer?.onSubscribe(it)
        }
    }
}
