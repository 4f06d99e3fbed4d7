/*
 * Fluent builder that collects a route Uri, query parameters, extra objects and an optional
 * context, then turns them into a UriRequest for RouterDispatcher. start and startWithCallback
 * dispatch it with an optional callback, while execute returns the RouterResponse directly.
 * Setters return this, and build reads all collected state at the moment it is called.
 */
package app.route;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import router.RouterDispatcher;
import router.RouterResponse;
import router.UriCallback;
import router.UriRequest;

public class RouteBuilder {
    private Map<String, Object> extras;

    private Uri uri;
    private Uri.Builder builder;
    private WeakReference<Context> contextRef;

    public RouteBuilder(String url) {
        this.uri = Uri.parse(url);
    }

    public RouteBuilder(Uri uri) {
        this.uri = uri;
    }

    public RouteBuilder putExtra(String key, Object extra) {
        if (null == this.extras) {
            extras = new HashMap<>();
        }
        this.extras.put(key, extra);
        return this;
    }
    /**
     * The Uri.Builder is derived from uri on first use and parameters accumulate on it, reaching
     * uri only when build runs.
     */
    public RouteBuilder putQuery(String key, String extra) {
        if (null == this.builder) {
            builder = this.uri.buildUpon();
        }
        builder.appendQueryParameter(key, extra);
        return this;
    }

    protected UriRequest build() {
        if (null != this.builder) {
            uri = builder.build();
        }
        Context context = null;
        // Held weakly, so a context collected before building reaches the request as null, as does
        // one that was never set.
        if (null != contextRef) {
            context = contextRef.get();
        }
        UriRequest request = new UriRequest(context, uri);
        request.setExtras(extras);
        return request;
    }

    public void start() {
        startWithCallback(null);
    }

    public void startWithCallback(UriCallback callback) {
        RouterDispatcher.start(build(), callback);
    }

    public RouterResponse execute() {
        return RouterDispatcher.execute(build());
    }

    /**
     * When no extras exist yet, the given map itself is adopted, so later putExtra calls write
     * into the caller's map, and a null argument leaves extras null.
     */
    public RouteBuilder putExtras(Map<String, Object> extras) {
        if (null == this.extras) {
            this.extras = extras;
        } else {
            this.extras.putAll(extras);
        }
        return this;
    }

    public RouteBuilder putTitle(String title) {
        putExtra(UriRequest.KEY_TITLE, title);
        return this;
    }

    public RouteBuilder putBundle(Bundle bundle) {
        putExtra(UriRequest.KEY_BUNDLE, bundle);
        return this;
    }

    public RouteBuilder setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
        return this;
    }

    // The names below are the ones some callers use for the calls above.

    public RouterResponse navigate() {
        return execute();
    }

    public void navigate(UriCallback callback) {
        startWithCallback(callback);
    }
}
