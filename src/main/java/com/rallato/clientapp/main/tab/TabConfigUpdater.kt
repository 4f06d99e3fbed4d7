/*
 * Fetches the home tab configuration from a remote dictionary endpoint, saves it in shared
 * preferences, and makes sure its zip resource is unpacked into a folder named after its md5 under
 * the app's files directory. check() drives one flow. The config is saved and any existing zip is
 * unpacked on the IO dispatcher. Configs that need no download go to onConfigLoaded on the main
 * thread. The rest are downloaded through OkDownload, wrapped as a suspend call, then md5-checked
 * and unpacked. The chain is retried up to three times and any remaining error is swallowed, so on
 * failure the final onConfigLoaded call never happens.
 */
package com.rallato.clientapp.main.tab

import android.content.Context
import android.util.ArrayMap
import app.debug.UrlConfig
import app.util.verifyMd5
import app.util4.getFileExtension
import com.lzy.okgo.OkGo
import com.lzy.okgo.exception.OkGoException
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.widget.richtextview.utils.ZipUtils
import network.GsonStringConverterFactory
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import unnamed.ApkStatusLogger

class TabConfigUpdater(private val context: Context) {
  var onConfigLoaded: ((TabConfig) -> Unit)? = null
  /**
   * Created when the class is built; it holds the downloaded zips and the unpacked folders named
   * by md5.
   */
  private val cacheDir = File(context.filesDir, "tabconfig2").apply {
    if (!exists()) {
      mkdirs()
    }
  }

  /**
   * 本地没有缓存，就使用 suspendCancellableCoroutine 下载文件
   */
  private suspend fun downloadConfigFile(config: TabConfig): Pair<File, TabConfig> {
    // Turns OkDownload's callbacks into a suspend call. The listener resumes with the file or an
    // exception. Cancelling the coroutine pauses the task.
    return suspendCancellableCoroutine { continuation ->
      val tag = config.getTag().orEmpty()
      val request = OkGo.get<File>(config.androidZip)
      val listener = DownloadCompletionListener(tag, continuation, config)
      val task = OkDownload.request(tag, request)
          .priority(Int.MAX_VALUE)
          .folder(cacheDir.absolutePath)
          .fileName(config.buildFileName())
          .tempFileName(config.androidMd5 + ".temp")
          .save()
          .register(listener)
      task.start()
      continuation.invokeOnCancellation {
        task.pause()
      }
    }
  }

  /**
   * 用 md5 值做文件名
   */
  private fun TabConfig.buildFileName() = "$androidMd5.${androidZip.getFileExtension("zip")}"

  /**
   * Replaces disFile with a fresh unpack. The zip is deleted on success and on failure. On failure
   * the partial folder is also removed and the error is swallowed, so a later check() sees no md5
   * folder and downloads again.
   */
  private fun unzipTo(zipFile: File, disFile: File) {
    if (disFile.exists()) {
      disFile.deleteRecursively()
    }
    disFile.mkdirs()
    try {
      ZipUtils.unzipFile(zipFile, disFile)
      zipFile.delete()
    } catch (ex: Exception) {
      zipFile.delete()
      disFile.deleteRecursively()
    }
  }

  /**
   * 检查是否有新配置。
   */
  fun check() {
    val params = ArrayMap<String, String>(2).apply {
      put("group", "app")
      put("key", "app_home_tab_config_v5")
    }
    createApi()
        .postJsonResponse(UrlConfig.buildBffPath("dictionary/getConfig"), params)
        .asSafeFlow(WrapTabConfig::class.java)
        .mapNotNull { it.data }
        .onEach {
          // 无论如何都要更新本地缓存的配置
          context.getSharedPreferences("tabconfig2", Context.MODE_PRIVATE).edit()
              .putString("config", GsonStringConverterFactory.gson.toJson(it))
              .commit()
        }
        .map {
          val zipFile = File(cacheDir, it.buildFileName())
          // 已有压缩包就解压，没有解压目录时才需要下载
          var needDownload = false
          // Example with md5 "abc": if abc.zip exists it is unpacked into abc/. If only abc/
          // exists it is reused. If neither exists, a download is needed.
          if (zipFile.exists()) {
            unzipTo(zipFile, File(cacheDir, it.androidMd5))
          } else if (!File(cacheDir, it.androidMd5).exists()) {
            needDownload = true
          }
          needDownload to it
        }
        .flowOn(Dispatchers.IO)
        .filter {
          // Configs that are already unpacked are reported here and dropped. Only configs that
          // need a download go further down the chain.
          if (!it.first) {
            onConfigLoaded?.invoke(it.second)
          }
          it.first
        }
        .flowOn(Dispatchers.Main)
        .map { it.second }
        .map(::downloadConfigFile)
        .map {
          val zipFile = it.first
          val config = it.second
          // A mismatched file is removed together with its task record. The throw then makes
          // retry(3) run the whole chain again, including the config request.
          if (!verifyMd5(zipFile, config.androidMd5)) {
            OkDownload.getInstance().getTask(config.getTag())?.remove(true)
            throw OkGoException("文件md5校验失败")
          }
          unzipTo(zipFile, File(cacheDir, config.androidMd5))
          config
        }
        .flowOn(Dispatchers.IO)
        .retry(3)
        .catch { }
        .onEach {
          onConfigLoaded?.invoke(it)
        }
        .launchIn(MainScope())
  }

  class DownloadCompletionListener(
    tag: String,
    private val continuation: CancellableContinuation<Pair<File, TabConfig>>,
    private val config: TabConfig
  ) : DownloadListener(tag) {
    override fun onStart(progress: Progress) {

    }

    override fun onProgress(progress: Progress) {
    }

    override fun onError(progress: Progress) {
      ApkStatusLogger.log(progress)
      // The isActive check stops a late callback from resuming a continuation that was already
      // cancelled or resumed.
      if (continuation.isActive) {
        continuation.resumeWithException(OkGoException("文件下载失败"))
      }
    }

    override fun onFinish(file: File, progress: Progress) {
      if (continuation.isActive) {
        continuation.resume(file to config)
      }
    }

    override fun onRemove(progress: Progress) {
    }
  }
}
