/*
 * Adapts the SDK value and send callbacks to an Rx emitter: a success emits the value and
 * completes, and a failure emits a TimApiException. Both entry points are final and return early
 * once the emitter is disposed; subclasses change behaviour through emitSuccess and emitError.
 */
package com.rallato.clientapp.qim.api.common.tim;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.ObservableEmitter;

public class TimValueCallback<T> implements V2TIMValueCallback<T>, V2TIMSendCallback<T> {

    private final ObservableEmitter<T> emitter;

    public TimValueCallback(@NonNull ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }


    private TimApiException onFailed(int code, String desc) {
        // Codes 9501 to 9520 inclusive keep their code but get a fixed network-check message; for
        // example 9510 is rewritten while 9521 keeps the SDK text.
        if (code >= 9501 && code <= 9520) {
            desc = "加载失败，请检查网络连接";
        }
        return new TimApiException(code, desc);
    }

    protected void emitError(int code, String desc) {
        emitter.onError(onFailed(code, desc));
    }

    protected void emitSuccess(T t) {
        // Emits exactly one value and then completes, so each callback serves a single-shot
        // stream.
        emitter.onNext(t);
        emitter.onComplete();
    }


    @Override
    public final void onError(int code, String desc) {
        if (emitter.isDisposed()) return;
        emitError(code, desc);
    }

    /**
     * Send progress is ignored; nothing reaches the emitter until success or error.
     */
    @Override
    public void onProgress(int progress) {
        // no-op
    }

    @Override
    public final void onSuccess(T t) {
        if (emitter.isDisposed()) return;
        emitSuccess(t);
    }
}
