package app.util5;

import androidx.annotation.NonNull;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

/**
 * A disposable observer made of two callbacks; an exception thrown by onNext goes to onError.
 */
public class CallbackObserver<T> extends DisposableObserver<T> {
    private final Consumer<? super T> onNext;
    private final Consumer<? super Throwable> onError;

    public CallbackObserver(@NonNull Consumer<? super T> onNext, @NonNull Consumer<? super Throwable> onError) {
        this.onNext = onNext;
        this.onError = onError;
    }

    @Override
    public void onNext(@NonNull T t) {
        try {
            onNext.accept(t);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        try {
            onError.accept(e);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onComplete() {
    }
}
