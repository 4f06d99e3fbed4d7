package router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

/**
 * The Java half of UriRequest: the fields with their getters, so that Kotlin callers can read
 * them either as properties (request.context) or by getter (request.getContext()).
 */
public abstract class AbsUriRequest {
    /** Extra holding the request's action (the "title" of RouteBuilder.putTitle). */
    public static final String KEY_TITLE = "router.title";
    /** Extra holding a Bundle handed to the target page. */
    public static final String KEY_BUNDLE = "router.bundle";

    private final Context context;
    private final Uri uri;
    protected Map<String, Object> extras;

    protected AbsUriRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * The action a handler switches on: the title extra, which Router's action argument and
     * RouteBuilder.putTitle set.
     */
    public String getAction() {
        Object title = extras == null ? null : extras.get(KEY_TITLE);
        return title == null ? null : title.toString();
    }

    public Bundle getBundle() {
        Object bundle = extras == null ? null : extras.get(KEY_BUNDLE);
        return bundle instanceof Bundle ? (Bundle) bundle : null;
    }
}
