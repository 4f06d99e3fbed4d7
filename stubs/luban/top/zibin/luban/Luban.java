// Stand-in for Luban (top.zibin:Luban, image compression; not served by the registry). Only the
// builder calls the app makes (with, load, ignoreBy, setFocusAlpha, setTargetDir,
// setCompressListener, launch). The compression itself is the app's own engine class Engine
// (sample size from the image sides, EXIF rotation, JPEG quality 60 or PNG when focusAlpha).
package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Luban {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        final OnCompressListener listener = builder.listener;
        // With no file loaded, this loop calls the listener not at all, unlike Luban, which
        // reports a NullPointerException to onError.
        for (final InputStreamProvider source : builder.sources) {
            if (listener != null) {
                handler.post(listener::onStart);
            }
            EXECUTOR.execute(() -> {
                try {
                    File result = compress(source);
                    if (listener != null) {
                        handler.post(() -> listener.onSuccess(result));
                    }
                } catch (IOException | RuntimeException e) {
                    if (listener != null) {
                        handler.post(() -> listener.onError(e));
                    }
                }
            });
        }
    }

    private File compress(InputStreamProvider source) throws IOException {
        if (!Checker.SINGLE.needCompress(builder.ignoreSize, source.getPath())) {
            return new File(source.getPath());
        }
        File dir = builder.targetDir != null ? new File(builder.targetDir)
                : new File(builder.context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000)
                + Checker.SINGLE.extSuffix(source));
        return new Engine(source, target, builder.focusAlpha).compress();
    }

    public static class Builder {
        private final Context context;
        private final java.util.List<InputStreamProvider> sources = new java.util.ArrayList<>();
        private String targetDir;
        private int ignoreSize = 100;
        private boolean focusAlpha;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(final File file) {
            sources.add(new InputStreamProvider() {
                @Override
                public InputStream open() throws IOException {
                    return new FileInputStream(file);
                }

                @Override
                public String getPath() {
                    return file.getAbsolutePath();
                }
            });
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int size) {
            this.ignoreSize = size;
            return this;
        }

        /** true keeps transparency (PNG output). */
        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
