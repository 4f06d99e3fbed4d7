// Stand-in for ProgressManager (me.jessyan:progressmanager), which is not served on Maven Central.
// It is real: with() adds an OkHttp interceptor that wraps request and response bodies of URLs that
// have listeners, and reports bytes moved to those listeners at most once per refresh interval.
package me.jessyan.progressmanager.body;

import android.os.SystemClock;

import java.io.IOException;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/** Request and response bodies that count the bytes passing through them. */
public final class ProgressBodies {
    private ProgressBodies() {
    }

    private static final class Counter {
        final ProgressInfo info;
        final List<ProgressListener> listeners;
        final int refreshTime;
        long total;
        long each;
        long last = SystemClock.elapsedRealtime();

        Counter(boolean request, List<ProgressListener> listeners, int refreshTime) {
            this.info = new ProgressInfo(System.nanoTime(), request);
            this.listeners = listeners;
            this.refreshTime = refreshTime;
        }

        void add(long n, long length, boolean done) {
            if (n > 0) {
                total += n;
                each += n;
            }
            long now = SystemClock.elapsedRealtime();
            if (done || now - last >= refreshTime) {
                info.set(total, length, each, now - last, done);
                // Listeners are called directly on the OkHttp thread that writes or reads the
                // body. The library's bodies post each onProgress and onError call to a
                // main-thread Handler.
                for (ProgressListener l : listeners) l.onProgress(info);
                each = 0;
                last = now;
            }
        }

        void error(Exception e) {
            for (ProgressListener l : listeners) l.onError(info.getId(), e);
        }
    }

    public static RequestBody wrap(final RequestBody delegate, List<ProgressListener> listeners, int refreshTime) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return delegate.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return delegate.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final Counter c = new Counter(true, listeners, refreshTime);
                final long length = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        try {
                            super.write(source, byteCount);
                        } catch (IOException e) {
                            c.error(e);
                            throw e;
                        }
                        c.add(byteCount, length, length > 0 && c.total + byteCount >= length);
                    }
                });
                delegate.writeTo(counting);
                counting.flush();
            }
        };
    }

    public static ResponseBody wrap(final ResponseBody delegate, List<ProgressListener> listeners, int refreshTime) {
        final Counter c = new Counter(false, listeners, refreshTime);
        final long length = delegate.contentLength();
        final BufferedSource source = Okio.buffer(new ForwardingSource(delegate.source()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n;
                try {
                    n = super.read(sink, byteCount);
                } catch (IOException e) {
                    c.error(e);
                    throw e;
                }
                c.add(n, length, n == -1);
                return n;
            }
        });
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return delegate.contentType();
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
}
