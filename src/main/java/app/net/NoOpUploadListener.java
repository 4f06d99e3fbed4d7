/*
 * Upload listener whose callbacks all do nothing, for callers that must pass a listener but want
 * no events; the no-argument constructor uses an empty tag.
 */
package app.net;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;

public class NoOpUploadListener<T> extends UploadListener<T> {
    public NoOpUploadListener() {
        super("");
    }

    @Override
    public void onStart(Progress progress) {

    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onError(Progress progress) {

    }

    @Override
    public void onFinish(T t, Progress progress) {

    }

    @Override
    public void onRemove(Progress progress) {

    }

    public NoOpUploadListener(Object tag) {
        super(tag);
    }
}
