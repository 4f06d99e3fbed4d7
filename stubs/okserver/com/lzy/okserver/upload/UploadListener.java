// Stand-in for OkServer (com.lzy.net:okserver), the download/upload manager on top of OkGo, which is
// not served on Maven Central. Transfers really run through the OkHttp client that OkGo holds.
// UploadListener gets a task's events on the main thread; its tag identifies it for unRegister.
package com.lzy.okserver.upload;

import com.lzy.okgo.model.Progress;

public abstract class UploadListener<T> {
    public final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(T t, Progress progress);

    public abstract void onRemove(Progress progress);
}
