/*
 * Holds the current plugin in one global field, and its getters read that field on every access.
 * loadPlugin returns a new PluginInfo without storing it, so assigning pluginInfo is up to the
 * caller.
 */
package app.resources

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import java.io.File

object PluginManager {
    var pluginInfo:PluginInfo? = null
    val resources: Resources?
        get() = pluginInfo?.resource
    val assetManager: AssetManager?
        get() = pluginInfo?.assetManager
    val classLoader: ClassLoader?
        get() = pluginInfo?.classLoader
    fun loadPlugin(context: Context, pluginFile: File,pluginName:String,checkSo:Boolean = true):PluginInfo?{
        return PluginLoader().loadPlugin(context,pluginFile,pluginName,checkSo)
    }
}
