package app.util5;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching of the IM streams: work on the io scheduler, results on the main thread.
 */
public final class QRxTransformers {

    private QRxTransformers() {
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** For paged loads: the same switching, results kept in order on the main thread. */
    public static <T> ObservableTransformer<T, T> applyPageSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 1);
    }

    public static <T> ObservableTransformer<T, T> transformer() {
        return applySchedulers();
    }
}
