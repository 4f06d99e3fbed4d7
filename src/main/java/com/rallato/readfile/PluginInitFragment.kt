/*
 * Hosts the plugin setup screen. It fetches plugin metadata from a URL and stores its md5, then
 * obtains the plugin file through PluginBeanFlow, which either reuses or downloads it. It
 * re-verifies the file, clears old plugin files, and reports the ready file or a failure to the
 * hosting context. Views must be bound in onViewCreated before initPlugin runs, because the
 * download listener and the flow write to circleProgress and the labels. The chain runs in the
 * view lifecycle scope, so destroying the view cancels it and pauses any running download.
 */
package com.rallato.readfile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.util.verifyMd5
import com.lzy.okgo.OkGo
import com.lzy.okserver.OkDownload
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.coroutine.assembleFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.widget.CircleProgressView
import app.util4.deleteFileTree
import app.util4.removeExtension
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine

class PluginInitFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): PluginInitFragment = PluginInitFragment()
    }

    interface PluginInitListener {
        fun onPluginReady(pluginFile: File)

        fun onInitFailed()
    }

    private var listener: PluginInitListener? = null
    internal lateinit var circleProgress: CircleProgressView
    internal lateinit var tvDescription: TextView
    internal lateinit var tvInfo: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host only receives callbacks if it implements PluginInitListener; otherwise listener
        // stays null and results are dropped.
        listener = context as? PluginInitListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_plugin_init, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        circleProgress = view.findViewById(R.id.progress)
        tvDescription = view.findViewById(R.id.tv_description)
        tvInfo = view.findViewById(R.id.tv_info)
        initPlugin()
    }

    private fun initPlugin() {
        val url = requireContext().buildNewVersionUrl()
        tvDescription.text = "稍等片刻...."
        // Everything before flowOn runs on Dispatchers.IO, including the network call, md5
        // storage, download and file deletion. catch turns any exception from those steps into
        // onInitFailed, and the final onEach runs in the lifecycle scope's context.
        createApi().get(url)
            .assembleFlow(WrapperPlugin::class.java)
            .map { wrapper ->
                wrapper.data ?: throw NullPointerException("$wrapper cannot map to null")
            }.onEach { bean ->
                SharePreferencesManager.setPluginTbsMd5(bean.md5 ?: "")
            }
            .let { upstream ->
                PluginBeanFlow(upstream, this)
            }.onEach { (file, bean) ->
                if (!verifyMd5(file, bean.md5)) {
                    // Clears the OkDownload task registered under the same md5 tag that
                    // downloadPlugin used; the thrown exception then ends the flow through catch.
                    file.run {
                        delete()
                        OkDownload.getInstance().getTask(bean.md5).remove(true)
                        throw Exception("文件md5校验失败")
                    }
                }
                // 删除名称包含 app_tbs 的文件
                requireContext().filesDir.parentFile?.listFiles { _, name -> name.contains("app_tbs") }?.forEach {
                    it.deleteFileTree()
                }
                // 删除插件目录中除当前插件以外的文件
                file.parentFile?.listFiles { _, name -> name != file.name }?.forEach {
                    it.deleteFileTree()
                }
            }.flowOn(Dispatchers.IO)
            .catch {
                listener?.onInitFailed()
            }.onEach { (file, _) ->
                circleProgress.setProgress(100)
                tvDescription.text = "准备完成"
                listener?.onPluginReady(file)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    internal suspend fun downloadPlugin(data: PluginBean): Pair<File, PluginBean> =
        suspendCancellableCoroutine { continuation ->
            val dir = requireContext().getPluginDir()
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val md5 = data.md5
            val fileName = "${data.md5}.apk"
            // Same containment check as in PluginBeanFlow; throwing here inside
            // suspendCancellableCoroutine fails the awaiting coroutine before any request is made.
            if (dir.resolve(fileName).canonicalFile.parentFile != dir.canonicalFile) {
                throw IllegalArgumentException("invalid plugin name")
            }
            val request = OkGo.get<File>(data.fileUrl)
            val downloadListener = PluginDownloadListener(md5, continuation, this, data)
            val tempFileName = fileName.removeExtension() + ".temp"
            // The md5 serves as the task tag, matching the tag given to the listener and the one
            // removed after a failed md5 check.
            val task = OkDownload.request(md5, request)
                .priority(Int.MAX_VALUE)
                .folder(dir.absolutePath)
                .fileName(fileName)
                .tempFileName(tempFileName)
                .save()
                .register(downloadListener)
            // Cancelling the flow, for example when the view is destroyed, pauses the task rather
            // than leaving it downloading.
            continuation.invokeOnCancellation {
                task.pause()
            }
            task.start()
        }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
