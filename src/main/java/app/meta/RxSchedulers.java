/*
 * Supplies reusable ObservableTransformers for compose(): switching work to the io scheduler and
 * delivery to the Android main thread, and registering each subscription in a CompositeDisposable.
 */
package app.meta;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public final class RxSchedulers {

    /**
     * 线程调度组合转换器
     */
    public static <T> ObservableTransformer<T, T> ioToMainThread() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> addDisposable(CompositeDisposable disposable) {
        // Adds the upstream Disposable to the given container at subscribe time, so clearing the
        // container disposes the stream; a null container is skipped.
        return upstream -> upstream.doOnSubscribe(disposable1 -> {
            if (disposable != null) {
                disposable.add(disposable1);
            }
        });
    }

    public static <T> ObservableTransformer<T, T> observeOnMainThread() {
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> subscribeOnIo() {
        return upstream -> upstream.subscribeOn(Schedulers.io());
    }
}
