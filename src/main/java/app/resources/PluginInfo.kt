/*
 * Bundles what loading one plugin APK gives: its class loader and, below API 30, its resources.
 */
package app.resources

import android.content.res.AssetManager
import android.content.res.Resources
import dalvik.system.DexClassLoader

data class PluginInfo(val classLoader: DexClassLoader,val resource: Resources? = null,val assetManager: AssetManager? = null)
