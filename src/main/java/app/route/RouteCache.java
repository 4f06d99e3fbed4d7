/*
 * Singleton that maps a route Uri to a JsApiService. Lookups go through an LruCache of
 * RouteTarget. On a miss, its create hook finds the target through ServiceRouter and attaches a
 * service according to the target's launch mode. resolve then returns that attached service, or a
 * freshly built one for NEW targets.
 */
package app.route;

import android.net.Uri;
import android.util.LruCache;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import router.JsApiService;
import router.LaunchMode;
import router.RouteTarget;
import router.ServiceRouter;
import router.UriUtils;

public class RouteCache {
    private static volatile RouteCache instance;
    private Map<String , JsApiService> instances = new ConcurrentHashMap<>();
    /**
     * Built when the singleton is constructed, so maxSize must be changed before the first
     * getInstance call to affect capacity. A miss whose create returns null is not stored, and the
     * lookup returns null.
     */
    private LruCache<String, RouteTarget> cache = new LruCache<String, RouteTarget>(maxSize) {
        @Override
        protected RouteTarget create(String key) {
            RouteTarget target = ServiceRouter.findTarget(key);
            if (target == null) {
                return null;
            }
            // DEFAULT targets get a new service each time they are built, so an eviction followed
            // by a rebuild changes the instance. Launch modes other than DEFAULT and SINGLE attach
            // no service here.
            if (target.launchMode == LaunchMode.DEFAULT) {
                target.setService(instantiate(target.serviceClass));
            } else if (target.launchMode == LaunchMode.SINGLE) {
                // Single-mode services live in a map kept apart from the LRU, so an evicted target
                // gets the same service back when it is built again.
                JsApiService service = instances.get(key);
                if (service == null) {
                    service = instantiate(target.serviceClass);
                    instances.put(key, service);
                }
                target.setService(service);
            }
            return target;
        }
    };

    public static int maxSize = 50;

    private RouteCache() {
    }

    @Nullable
    private synchronized JsApiService instantiate(Class<JsApiService> serviceClazz) {
        JsApiService service = null;
        try {
            service = serviceClazz.getDeclaredConstructor().newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return service;
    }

    /**
     * Double-checked locking, where the volatile field keeps a partly built instance from being
     * seen by other threads.
     */
    public static RouteCache getInstance() {
        if (null == instance) {
            synchronized (RouteCache.class) {
                if (null == instance) {
                    instance = new RouteCache();
                }
            }
        }
        return instance;
    }

    /**
     * Uri 定位 目标类
     */
    @Nullable
    public JsApiService resolve(Uri uri) {
        String key = UriUtils.getKey(uri);
        RouteTarget target = cache.get(key);
        if (null == target) {
            return null;
        }
        if (target.launchMode == LaunchMode.NEW) {
          return   instantiate(target.serviceClass);
        }
        return target.getService();
    }
}
