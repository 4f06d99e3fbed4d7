/*
 * Lets Glide load remote images through OkHttp. loadData builds a request from the GlideUrl's URL
 * and headers and enqueues it with this object as the OkHttp callback. onResponse hands the body
 * stream to Glide or reports failure, cancel aborts the in-flight call, and cleanup closes the
 * stream and body afterwards. The stream, body and callback fields carry state between these
 * calls.
 */
package app.network2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream>,
        Callback {
    private final Call.Factory callFactory;
    private final GlideUrl model;
    private @Nullable
    InputStream stream;
    private @Nullable
    ResponseBody responseBody;
    private DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * Volatile because cancel may run on a different thread from loadData, which assigns it.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl model) {
        this.callFactory = client;
        this.model = model;
    }

    @Override
    public @NonNull
    Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // ignored
        }
        // Closing the body as well releases it even when no stream was created, as for an
        // unsuccessful response.
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Reads the field once into a local, so the null check and the cancel act on the same
        // Call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public @NonNull
    DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(model.toStringUrl());
        for (Map.Entry<String, String> headerEntry : model.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }

        Request request = requestBuilder.build();
        this.callback = callback;

        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.isLoggable("OkHttpFetcher", Log.DEBUG);

        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        responseBody = response.body();
        if (response.isSuccessful()) {
            // Wraps the body stream so Glide can check that the bytes read match the
            // Content-Length; contentLength is -1 when the header is absent.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // A non-2xx response reaches Glide as an HttpException with the status code and
            // message; responseBody is still kept so cleanup closes it.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
