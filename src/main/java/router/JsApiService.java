package router;

/**
 * A route handler: RouteTable names one class per route, which is created by name when the route
 * is first asked for and then called for each request.
 */
public interface JsApiService {
    /**
     * Handles one request. The listener may be null (fire-and-forget calls); a handler that has a
     * result hands it to the listener, at once or later.
     */
    void call(UriRequest request, UriCallback listener);
}
