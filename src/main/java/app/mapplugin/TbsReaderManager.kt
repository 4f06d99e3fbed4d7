/*
 * Loads a document-reader plugin once and drives a reader object inside it by reflection.
 * loadPlugin keeps an already loaded plugin and publishes it to PluginManager.pluginInfo.
 * openReader builds a reader, calls its open method and stores the instance and class, so
 * closeReader can later call close and drop both. Both reader methods check for the main thread,
 * and errors in openReader reach the callback with code -110.
 */
package app.mapplugin

import android.content.Context
import android.widget.FrameLayout
import app.resources.MainThreadGuard
import app.resources.PluginInfo
import app.resources.PluginManager
import com.ixvavik.plugin.TbsReadResultCallBack
import java.io.File
import java.lang.reflect.Method

object TbsReaderManager {
    private var plugin: PluginInfo? = null
    private var readerClass: Class<*>? = null
    private var readerInstance: Any? = null

    fun closeReader() {
        MainThreadGuard.checkMainThread()
        // Returns early when no plugin is held, leaving readerClass and readerInstance untouched.
        if (plugin == null) return
        // With no stored class the safe calls skip close, and any failure to find or run close is
        // swallowed, so the references are still cleared below.
        try {
            val closeMethod = readerClass?.getDeclaredMethod("close")
            closeMethod?.invoke(readerInstance)
        } catch (e: java.lang.Exception) {
        }
        readerClass = null
        readerInstance = null
    }

    fun loadPlugin(context: Context, pluginFile: File) {
        if (!pluginFile.exists()) {
            // A missing file clears the plugin, so a later call with an existing file loads it
            // again.
            plugin = null
            return
        }
        // Only the first load with an existing file runs; later calls keep that plugin even if
        // pluginFile differs.
        if (plugin == null) {
            plugin = PluginManager.loadPlugin(context, pluginFile, "tbs", false)
        }
        PluginManager.pluginInfo = plugin
    }

    fun openReader(
        context: Context,
        url: String,
        format: String,
        view: FrameLayout,
        callBack: TbsReadResultCallBack
    ) {
        MainThreadGuard.checkMainThread()
        val pluginInfo = plugin
        if (pluginInfo == null) {
            callBack.result(-110, "插件下载失败")
            return
        }
        try {
            // 通过反射创建插件中的阅读器并调用其 open 方法
            val classLoader = pluginInfo.classLoader ?: return
            val clazz = classLoader.loadClass("com.rallato.tbs.TbsReader")
            val constructor = clazz.getConstructor(String::class.java)
            val readerInstance = constructor.newInstance("YOUR_TBS_LICENSE_KEY")
            // Every declared method named open is invoked with (context, url, format, view,
            // callBack).
            for (riMethod: Method in clazz.declaredMethods) {
                if (riMethod.name != "open") {
                    continue
                }
                riMethod.isAccessible = true
                riMethod.invoke(readerInstance, context, url, format, view, callBack)
            }
            // The instance and class are stored only after every open call returned; an exception
            // jumps to the catch and leaves the previous reader in place.
            this.readerInstance = readerInstance
            readerClass = clazz
        } catch (e: Exception) {
            // The callback gets -110 and the exception message, or its toString when the message
            // is null.
            callBack.result(-110, e.message ?: e.toString())
        }
    }
}
