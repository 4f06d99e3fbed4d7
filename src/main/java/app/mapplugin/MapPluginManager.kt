/*
 * Holds at most one loaded map plugin and opens its map screen by reflection. loadPlugin fills the
 * field from PluginManager, or clears it and shows a long toast when the file is absent. openMap
 * must run on the main thread and needs an earlier successful load. unloadPlugin and resetPlugin
 * only write PluginManager's shared pluginInfo, with the held plugin or with null, and never
 * change the local field.
 */
package app.mapplugin

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import app.resources.MainThreadGuard
import app.resources.PluginInfo
import app.resources.PluginManager
import java.io.File
import java.lang.reflect.Method

object MapPluginManager {
    private var plugin: PluginInfo? = null

    // 将当前插件设置到PluginManager
    fun unloadPlugin() {
        PluginManager.pluginInfo = plugin
    }

    // 将PluginManager的值改为null
    fun resetPlugin() {
        PluginManager.pluginInfo = null
    }

    // 加载地图插件
    fun loadPlugin(
        context: Context,
        pluginFile: File
    ) {
        if (!pluginFile.exists()) {
            plugin = null
            Toast.makeText(context.applicationContext, "地图插件文件未下载", Toast.LENGTH_LONG).show()
            return
        }
        plugin = PluginManager.loadPlugin(context, pluginFile, "map")
    }

    fun isLoaded(): Boolean {
        return plugin != null
    }

    /**
     * 打开地图
     * @param context 上下文
     * @param type 类型
     * @param data 地图数据
     */
    fun openMap(context: Context, type: Int, data: Bundle) {
        MainThreadGuard.checkMainThread()
        val pluginInfo = plugin
        if (pluginInfo == null) {
            Toast.makeText(
                context.applicationContext, "地图插件打开失败！", Toast.LENGTH_LONG
            ).show()
            return
        }

        // 通过反射调用插件中的 loadMap 方法
        val classLoader = pluginInfo.classLoader ?: return
        val clazz = classLoader.loadClass("com.rallato.clientapp.map.MapLoader")
        val constructor = clazz.getConstructor()
        val readerInstance = constructor.newInstance()
        // Every declared method named loadMap is invoked with (context, type, data), so an
        // overload with another signature would make invoke throw IllegalArgumentException.
        for (riMethod: Method in clazz.declaredMethods) {
            if (riMethod.name != "loadMap") {
                continue
            }
            riMethod.isAccessible = true
            riMethod.invoke(readerInstance, context, type, data)
        }
    }
}
