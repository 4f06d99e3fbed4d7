package router;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The route registry: route key to handler class name. The class is loaded by name only when the
 * route is first asked for, so a handler class that is missing fails only its own route.
 */
public class ServiceRouter {
    private static final String TAG = "ServiceRouter";
    private static final Map<String, String> routes = new ConcurrentHashMap<>();

    /**
     * A second registration of the same path replaces the first.
     */
    public static void register(String path, String clsName) {
        routes.put(path, clsName);
    }

    public static boolean isRegistered(String key) {
        return routes.containsKey(key);
    }

    /**
     * Null when the key is not registered, or its class is missing or is not a JsApiService.
     */
    @SuppressWarnings("unchecked")
    public static RouteTarget findTarget(String key) {
        String clsName = routes.get(key);
        if (clsName == null) {
            Log.w(TAG, "no route for " + key);
            return null;
        }
        try {
            Class<?> cls = Class.forName(clsName);
            if (!JsApiService.class.isAssignableFrom(cls)) {
                Log.w(TAG, clsName + " is not a JsApiService (route " + key + ")");
                return null;
            }
            return new RouteTarget(key, (Class<JsApiService>) cls, LaunchMode.DEFAULT);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "handler " + clsName + " of route " + key + " not found");
            return null;
        }
    }
}
