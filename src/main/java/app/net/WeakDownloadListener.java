/*
 * Download listener that forwards each callback to another listener held only through a weak
 * reference, so the download task does not keep that listener alive. Once the target is collected,
 * callbacks are silently dropped. Instances made with the tag constructor hold no reference and
 * ignore every event unless a subclass overrides the callbacks.
 */
package app.net;

import androidx.annotation.Nullable;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class WeakDownloadListener extends DownloadListener {
    @Nullable
    private WeakReference<WeakDownloadListener> listenerRef;

    /**
     * Every wrapper gets the same fixed tag. A null listener yields a reference whose get returns
     * null, so nothing is forwarded.
     */
    protected WeakDownloadListener(@Nullable WeakDownloadListener listener) {
        super("QSimpleDownloadListener_WRAP");
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        // listenerRef is null only for instances built with the tag constructor.
        if (listenerRef != null) {
            WeakDownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onFinish(file, progress);
            }
        }
    }

    @Override
    public void onError(Progress progress) {
        if (listenerRef != null) {
            WeakDownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onError(progress);
            }
        }
    }

    @Override
    public void onProgress(Progress progress) {
        if (listenerRef != null) {
            WeakDownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

    @Override
    public void onRemove(Progress progress) {
        if (listenerRef != null) {
            WeakDownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onRemove(progress);
            }
        }
    }

    @Override
    public void onStart(Progress progress) {
        if (listenerRef != null) {
            WeakDownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStart(progress);
            }
        }
    }

    /**
     * Leaves listenerRef null, so a subclass receives events only through its own overrides.
     */
    public WeakDownloadListener(Object tag) {
        super(tag);
    }
}
