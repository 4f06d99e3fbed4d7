/*
 * Turns a JsonElementList into an RxJava Observable that emits the list's size after each add.
 * Each subscription makes one disposable that also acts as the list's listener, and disposing it
 * clears the list's listener slot.
 */
package app.sizelist

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class SizeChangeObservable(private var list: JsonElementList) : Observable<Int>() {

    override fun subscribeActual(observer: Observer<in Int>) {
        val disposable = SizeChangeDisposable(list, observer)
        observer.onSubscribe(disposable)
        // This is registered after onSubscribe, so the observer holds its disposable before any
        // size arrives. A newer subscriber replaces the listener set by an older one.
        list.setSizeChangeListener(disposable)
    }

    private class SizeChangeDisposable(
        private val list: JsonElementList,
        private val observer: Observer<in Int>
    ) :
        MainThreadDisposable(), JsonElementList.SizeChangeListener {

        override fun onSizeChanged(size: Int) {
            if (!isDisposed()) {
                observer.onNext(size)
            }
        }

        /**
         * MainThreadDisposable calls this once, on the main thread.
         */
        override fun onDispose() {
            list.removeChangeListener()
        }
    }
}
