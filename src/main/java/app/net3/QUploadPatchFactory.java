/*
 * Wraps an upload task as an RxJava Observable that emits the server status bean once and then
 * completes. Subscribing registers the disposable's listener on the task, saves the task and
 * starts it. A finish emits the result, completes and removes the task from OkUpload by tag, while
 * an error forwards the exception and disposes. Disposing clears the tag and observer fields at
 * once, and unregisters the listener later through the main handler.
 */
package app.net3;

import androidx.annotation.NonNull;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.rallato.clientapp.qim.http.bean.QServerStatusBean;
import com.rallato.clientapp.qim.http.upload.QUploadPatchTask;
import com.rallato.clientapp.qim.http.upload.UploadTaskManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import app.net.NoOpUploadListener;

import api.QimManager;

public class QUploadPatchFactory extends Observable<QServerStatusBean<String>> {
    private UploadTask<QServerStatusBean<String>> task;
    private String tag;
    private Observer<? super QServerStatusBean<String>> observer;

    /**
     * Returns the task UploadTaskManager holds for these arguments, creating it if needed, with
     * its priority set to 0.
     */
    public static QUploadPatchTask createTask(@NonNull String urlType, @NonNull String oldUrl, @NonNull String newUrlSuffix, @NonNull String filePath) {
        QUploadPatchTask uploadPatchTask = UploadTaskManager.getOrCreateTask(urlType, oldUrl, newUrlSuffix, filePath);
        uploadPatchTask.priority(0);
        return uploadPatchTask;
    }

    public QUploadPatchFactory(UploadTask<QServerStatusBean<String>> task, String tag) {
        this.task = task;
        this.tag = tag;
    }

    @Override
    protected void subscribeActual(Observer<? super QServerStatusBean<String>> observer) {
        // Kept on the outer instance so the listener can reach it; a later subscription overwrites
        // it.
        this.observer = observer;
        UploadDisposable d = new UploadDisposable();
        // onSubscribe is called before the task starts, so the observer can dispose before any
        // upload callback arrives.
        observer.onSubscribe(d);
        task.register(d.listener)
                .save()
                .start();
    }

    private class UploadDisposable extends MainThreadDisposable {
        UploadListener<QServerStatusBean<String>> listener;

        UploadDisposable() {
            listener = new NoOpUploadListener<QServerStatusBean<String>>(tag) {
                @Override
                public void onFinish(QServerStatusBean<String> data, Progress progress) {
                    if (isDisposed()) {
                        return;
                    }
                    // Copied to locals because a dispose during onNext or onComplete nulls these
                    // fields, and removeTask still needs the tag.
                    Observer<? super QServerStatusBean<String>> o = observer;
                    String t = QUploadPatchFactory.this.tag;
                    o.onNext(data);
                    o.onComplete();
                    OkUpload.getInstance().removeTask(t);
                }

                @Override
                public void onError(Progress progress) {
                    if (isDisposed()) {
                        return;
                    }
                    observer.onError(progress.exception);
                    dispose();
                }
            };
        }

        @Override
        protected void onDispose() {
            // Posting defers unregistering until after the current callback has returned.
            QimManager.getMainHandler().postDelayed(this::release, 0L);
            tag = null;
            observer = null;
        }

        private void release() {
            task.unRegister(listener);
            task = null;
            listener = null;
        }
    }
}
