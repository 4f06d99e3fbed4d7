/*
 * Adapts a no-value SDK callback to an Rx emitter. A failure becomes a TimApiException error, and
 * a success hands control to the subclass, which must emit the data itself.
 */
package com.rallato.clientapp.qim.api.common.tim;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.reactivex.ObservableEmitter;

/**
 * 腾讯云通讯 API 回调的基类，把结果转到 Rx 流中
 *
 * @param <T> 数据泛型
 */
public abstract class ObservableTimCallback<T> implements V2TIMCallback {

    private final ObservableEmitter<T> emitter;

    protected ObservableTimCallback(@NonNull ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    /**
     * Hook that runs before the error is emitted, while the emitter is still open; the default
     * does nothing.
     */
    protected void onFailed(int code, String desc) {
        // do nothing
    }

    @Override
    public final void onError(int code, String desc) {
        if (emitter.isDisposed()) return;
        onFailed(code, desc);
        emitter.onError(new TimApiException(code, desc));
    }

    @Override
    public final void onSuccess() {
        // Nothing is emitted here, so a subclass whose onSucceeded never calls onComplete leaves
        // the stream open.
        if (emitter.isDisposed()) return;
        onSucceeded();
    }

    /**
     * 调用前已检查过 isDisposed，数据由子类发射。
     */
    protected abstract void onSucceeded();
}
