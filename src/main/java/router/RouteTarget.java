package router;

/**
 * A registered route whose handler class has been loaded, with the handler instance once made.
 */
public class RouteTarget {
    public final String key;
    public final Class<JsApiService> serviceClass;
    public final LaunchMode launchMode;
    private JsApiService service;

    public RouteTarget(String key, Class<JsApiService> serviceClass, LaunchMode launchMode) {
        this.key = key;
        this.serviceClass = serviceClass;
        this.launchMode = launchMode;
    }

    public JsApiService getService() {
        return service;
    }

    public void setService(JsApiService service) {
        this.service = service;
    }
}
