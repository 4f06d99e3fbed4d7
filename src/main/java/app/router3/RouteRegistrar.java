package app.router3;

import router.ServiceRouter;

/**
 * Forwards a route path and its handler class name to the service router.
 */
public class RouteRegistrar {
    /**
     * Both arguments are handed on unchanged, with no null or empty check and no copy, so the
     * router sees exactly what the caller passed. Keeping all registrations behind this one method
     * means the router call is written only once.
     */
    public static void register(String path, String clsName) {
        ServiceRouter.register(path, clsName);
    }
}
