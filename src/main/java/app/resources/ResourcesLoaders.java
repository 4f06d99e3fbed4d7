/*
 * Static factory that returns a new ResourcesLoader on each call.
 */
package app.resources;

import android.content.res.loader.ResourcesLoader;

public final class ResourcesLoaders {
    public static ResourcesLoader createResourcesLoader() {
        return new ResourcesLoader();
    }
}
