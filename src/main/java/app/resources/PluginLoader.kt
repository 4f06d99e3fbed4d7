/*
 * Loads a plugin APK for use inside the host app. It can first extract the plugin's native
 * libraries, then builds a DexClassLoader over the APK with the app class loader as parent. From
 * API 30 the APK is added as a ResourcesLoader to the application's own Resources. Below API 30, a
 * separate AssetManager and Resources are built through reflection and returned in the PluginInfo.
 * A null result means the file is missing, library extraction failed, or the reflective path
 * threw.
 */
package app.resources

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.content.res.loader.ResourcesProvider
import android.os.Build
import android.os.ParcelFileDescriptor
import app.util.computeMd5
import app.util4.deleteFileTree
import app.nativelib.NativeLibExtractor
import dalvik.system.DexClassLoader
import java.io.File
import java.util.Locale

class PluginLoader {
    /**
     * Only arm64-v8a counts as 64-bit here. Any other device, including one whose 64-bit ABIs are
     * all different, gets the armeabi-v7a directory.
     */
    private fun has64BitAbi(): Boolean {
        val supportedAbis = android.os.Build.SUPPORTED_64_BIT_ABIS
        return supportedAbis.any { abi ->
            abi.lowercase(Locale.ROOT) == "arm64-v8a"
        }
    }

    fun loadPlugin(ctx: Context, pluginFile: File, pluginName: String,checkSo:Boolean): PluginInfo? {
        if (!pluginFile.exists()) {
            return null
        }
        // so 解压失败时整个插件加载失败
        val libPath = if (checkSo) getPluginLibPath(ctx, pluginFile, pluginName) ?: return null else null

        // The application context is used, so the class loader's parent and the Resources that
        // receive the loader belong to the app rather than to one component.
        val apkAppContext = ctx.applicationContext
        val cacheDir = apkAppContext.codeCacheDir
        // 创建 ClassLoader
        val dexClassLoader = DexClassLoader(
            pluginFile.absolutePath,
            cacheDir.absolutePath,
            libPath,
            apkAppContext.classLoader
        )

        // 加载资源

        // 创建资源对象
        return if (Build.VERSION.SDK_INT >= 30) {
            // use closes the descriptor once loadFromApk returns. Host code then finds plugin
            // resources through its normal Resources, so PluginInfo carries only the class loader.
            val resourcesLoader = ResourcesLoaders.createResourcesLoader()
            val apkProvider = ParcelFileDescriptor.open(
                pluginFile,
                ParcelFileDescriptor.MODE_READ_ONLY
            ).use { pfd ->
                ResourcesProvider.loadFromApk(pfd)
            }
            resourcesLoader.addProvider(apkProvider)
            // 将 ResourcesLoader 添加到 Resources 中
            apkAppContext.resources.addLoaders(resourcesLoader)
            PluginInfo(classLoader = dexClassLoader)
        } else {
            try {
                // addAssetPath is not public, so it is looked up by reflection and made
                // accessible. Any failure here returns null rather than a partial PluginInfo.
                val assetMgr = AssetManager::class.java.newInstance()
                val addAssetPath = AssetManager::class.java.getDeclaredMethod("addAssetPath", String::class.java)
                addAssetPath.isAccessible = true
                /**
                 * 将 宿主 addAssetPath 到 自己的 AssetManager，再加入插件 apk
                 */
                addAssetPath.invoke(assetMgr, apkAppContext.packageResourcePath)
                addAssetPath.invoke(assetMgr, pluginFile.absolutePath)
                // The Resources reuse the host's display metrics and configuration, so they
                // resolve against the same screen and locale.
                val resources = Resources(assetMgr, apkAppContext.resources.displayMetrics, apkAppContext.resources.configuration)
                PluginInfo(classLoader = dexClassLoader, resource = resources,assetManager=assetMgr)
            }catch (e:Exception){
                null
            }

        }
    }

    /**
     * Extracts native libraries once per plugin name and file MD5, using a marker
     * file to skip work on later loads.
     */
    private fun getPluginLibPath(ctx: Context,pluginFile: File,pluginName:String): String? {
        // The directory is keyed by plugin name and the APK's MD5, so a changed APK gets a fresh
        // directory without a marker.
        val libDir = File(ctx.filesDir, "plugin_so/$pluginName/${computeMd5(pluginFile)}")
        val firstFile = File(libDir, "check_flag.fuck")
        if (!firstFile.exists()) {
            try {
                val libDirPathParent = libDir.parentFile
                // Clears the whole per-plugin directory before extracting, which drops libraries
                // extracted under other MD5 values.
                if (libDirPathParent?.exists()==true){
                    libDirPathParent.deleteFileTree()
                }
                NativeLibExtractor.extractNativeLibs(pluginFile, libDir)
                // The marker is created only after extraction finishes. An extraction that throws
                // leaves no marker and is retried on the next load.
                firstFile.createNewFile()
            } catch (e: Throwable) {
                return null
            }
        }
        // The returned path points at the extracted lib directory for the chosen ABI. It is not
        // checked for existence.
        val targetDir = if (has64BitAbi()) {
            File(libDir, "lib/arm64-v8a")
        } else {
            File(libDir, "lib/armeabi-v7a")
        }
        return targetDir.absolutePath
    }
}
