/*
 * Makes sure a map plugin APK is on disk and then opens the map screen. initPlugin is started from
 * onViewCreated once the three views are bound. It reads the plugin config from a dictionary
 * endpoint and reuses a cached APK whose MD5 matches; otherwise it calls downloadPlugin, which
 * turns OkDownload listener callbacks into one suspending result. On success the fragment removes
 * itself, loads the plugin and starts MapActivity with its own arguments. On failure it shows a
 * toast and removes itself.
 */
package com.rallato.clientapp.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.mapplugin.MapPluginManager
import app.util.verifyMd5
import app.util4.ToastUtils
import app.util4.deleteFileTree
import app.util4.removeExtension
import com.rallato.readfile.getPluginDir
import com.lzy.okgo.OkGo
import com.lzy.okgo.exception.OkGoException
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.rallato.clientapp.common.coroutine.assembleFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.widget.CircleProgressView
import com.rallato.clientapp.container.R
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import unnamed.ApkStatusLogger
import java.io.File

/**
 * 地图插件初始化
 */
class MapPluginInitFragment : Fragment() {
    /**
     * Bound in onViewCreated and written by both the flow and the download listener, so initPlugin
     * must not run before binding.
     */
    private lateinit var circleProgress: CircleProgressView
    private lateinit var tvDescription: TextView
    private lateinit var tvInfo: TextView

    companion object {
        /**
         * The bundle later goes unchanged to MapActivity as the "data" extra, and its
         * "requestCode" int becomes the request code.
         */
        fun newInstance(data: Bundle): MapPluginInitFragment {
            val fragment = MapPluginInitFragment()
            fragment.arguments = data
            return fragment
        }
    }

    private fun launchMapActivity(apkFile: File) {
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        MapPluginManager.loadPlugin(requireContext(), apkFile)
        MapPluginManager.unloadPlugin()
        val intent = Intent(context, MapActivity::class.java)
        intent.putExtra("data", arguments)
        // A missing key already gives 0 from getInt; the elvis only covers absent arguments.
        val requestCode = arguments?.getInt("requestCode") ?: 0
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    private fun removeFragment() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /**
     * Resumes with the verified file paired with its bean, or throws OkGoException when the
     * download or the MD5 check fails.
     */
    private suspend fun downloadPlugin(data: PluginBean) = suspendCancellableCoroutine<Pair<File, PluginBean>> { cont ->
        val dir = requireContext().getPluginDir()
        // clear previously downloaded plugin files before downloading again
        if (dir.exists()) {
            // Deletes the whole plugin directory, not just this plugin's files.
            dir.deleteFileTree()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The listener tag and the task id are both the MD5, so lookups by MD5 find this task.
        val listener = object : DownloadListener(data.file_md5) {
            override fun onFinish(file: File, progress: Progress) {
                // Detaches this listener through the delivery handler, finding the task by its MD5
                // id.
                OkGo.getInstance().delivery.post { OkDownload.getInstance().getTask(data.file_md5)?.unRegister(this) }
                if (!verifyMd5(file, data.file_md5)) {
                    file.delete()
                    // A continuation may resume only once; the isActive check drops callbacks that
                    // arrive after cancellation or an earlier result.
                    if (cont.isActive) {
                        cont.resumeWithException(OkGoException("地图插件件下载失败"))
                    }
                    return
                }
                tvDescription.text = "下载完成"
                if (cont.isActive) {
                    cont.resume(file to data)
                }
            }

            override fun onProgress(progress: Progress) {
                if (cont.isActive) {
                    // fraction runs 0.0 to 1.0, so 0.456 gives 45; the ring stays hidden until at
                    // least 1 percent.
                    val result = (progress.fraction * 100).toInt()
                    if (result > 0) {
                        circleProgress.visibility = View.VISIBLE
                        circleProgress.setProgress(result)
                    }
                    // Whole kilobytes per second: 2560 bytes/s shows "2 kb/s", and anything under
                    // 1024 shows "...".
                    val speed = progress.speed / 1024
                    tvDescription.text = if (speed <= 0) "..." else "$speed kb/s"
                }
            }

            override fun onError(progress: Progress) {
                OkGo.getInstance().delivery.post { OkDownload.getInstance().getTask(data.file_md5)?.unRegister(this) }
                ApkStatusLogger.logError(progress)
                if (cont.isActive) {
                    cont.resumeWithException(OkGoException("地图插件件下载失败"))
                }
            }

            override fun onRemove(progress: Progress?) {

            }

            override fun onStart(progress: Progress) {
                if (cont.isActive) {
                    tvDescription.text = "..."
                    tvInfo.text = "地图插件下载中："
                    circleProgress.setProgress(0)
                }
            }
        }
        // The MD5-based name is what initPlugin checks for as File(dir, md5 + ".apk") on the next
        // run.
        val fileName = data.file_md5 + ".apk"
        val task = OkDownload
            .request(data.file_md5, OkGo.get<File>(data.file_url))
            .priority(Int.MAX_VALUE)
            .folder(dir.absolutePath)
            .fileName(fileName)
            .tempFileName(fileName.removeExtension() + ".temp")
            .save().register(listener)
        // Registered before start, so cancelling the coroutine pauses the task and detaches the
        // listener.
        cont.invokeOnCancellation {
            task.pause()
            task.unRegister(listener)
        }
        task.start()
    }

    private fun initPlugin() {
        tvDescription.text = "[地图插件]稍等片刻...."
        // Each null step throws NullPointerException, which the catch below turns into a toast and
        // removal.
        val dictionary = createApi().postJson(
            "qzd-bff-app/dictionary/getConfig",
            mapOf("group" to "app", "key" to "app_android_patch_file_config")
        ).assembleFlow(WrapPluginSet::class.java)
            .map { it.data ?: throw NullPointerException("$it cannot map to null") }
            .map { it.map_file ?: throw NullPointerException("$it cannot map to null") }
            .map {
                // Runs on the IO dispatcher through flowOn, so MD5 hashing and waiting for the
                // download stay off the main thread.
                val dir = requireContext().getPluginDir()
                val file = File(dir, it.file_md5 + ".apk")
                if (file.exists()) {
                    // A matching cached file skips the network; a mismatched one is deleted and
                    // downloaded again.
                    if (verifyMd5(file, it.file_md5)) {
                        file to it
                    } else {
                        file.delete()
                        downloadPlugin(it)
                    }
                } else {
                    downloadPlugin(it)
                }
            }.flowOn(Dispatchers.IO)
            .catch {
                // This catch only covers steps above it; an exception thrown inside onEach is not
                // handled here.
                ToastUtils.showShortToast(requireContext(), "地图插件下载失败")
                removeFragment()
            }
            .onEach {
                // Collected in the view lifecycle scope, so destroying the view cancels the flow
                // and thereby any download in progress.
                circleProgress.setProgress(100)
                tvDescription.text = "准备完成"
                launchMapActivity(it.first)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_map_plugin_init, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        circleProgress = view.findViewById(R.id.progress)
        tvDescription = view.findViewById(R.id.tv_description)
        tvInfo = view.findViewById(R.id.tv_info)
        // The empty callback consumes back presses while the view exists, so the user cannot leave
        // during preparation.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                }
            })
        initPlugin()
    }
}
