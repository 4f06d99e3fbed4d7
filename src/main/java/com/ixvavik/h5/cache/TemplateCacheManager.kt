/*
 * Downloads template zips one at a time. cacheTemplate and cacheTemplateByCode run MainScope flows
 * that prepare or fetch template records on IO, drop those whose directory already has content,
 * and enqueue the rest. enqueue and moveToFront call wakeWorker, which starts a single background
 * thread if none runs and notifies it. That thread launches each download through startDownload,
 * then waits on lock while paused or downloading. The download's onCompletion clears the flags and
 * wakes it again.
 */
package com.ixvavik.h5.cache

import android.util.ArrayMap
import app.util4.LogUtils
import com.ixvavik.h5.cache.template.TemplateDownloadTask
import com.ixvavik.h5.cache.template.TemplateRepository
import com.rallato.clientapp.common.coroutine.assembleFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.library.BaseApplication
import java.io.File
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.*

object TemplateCacheManager {
    /**
     * 正在队列中执行下载的
     */
    private val templateCodes: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())
    // Items waiting to download, kept unique by equals; removals and insertions lock on the list
    // itself.
    private val pendingQueue = LinkedList<TemplateZipApp>()
    private val context = BaseApplication.instance
    @Volatile private var downloading = false
    // Pairs the running Job with its item so pause can requeue that item before cancelling.
    @Volatile private var currentJob: Pair<Job, TemplateZipApp>? = null
    @Volatile private var paused = false
    // wakeWorker, the only caller of startWorker, is synchronized, so the check and set of this
    // flag cannot interleave.
    @Volatile private var idle = true
    private val lock = java.lang.Object()

    private fun startWorker() {
        if (!idle) {
            return
        }
        idle = false
        Thread {
            while (true) {
                val next = synchronized(pendingQueue) {
                    if (pendingQueue.isNotEmpty()) pendingQueue.removeFirst() else null
                } ?: break
                // A paused or busy state puts the item straight back at the head, keeping order;
                // moveToFront's wakeWorker only notifies here because idle is false.
                if (paused || downloading) {
                    moveToFront(next)
                } else {
                    downloading = true
                    currentJob?.first?.cancel(CancellationException("任务取消"))
                    currentJob = startDownload(next)
                }
                // With nothing left, the thread ends after launching the download, and the next
                // enqueue starts a new thread.
                if (pendingQueue.isEmpty()) {
                    break
                }
                // While paused or downloading, the thread sleeps until wakeWorker or resume calls
                // notifyAll; a download finishing calls wakeWorker from onCompletion, which wakes
                // it for the next item.
                synchronized(lock) {
                    try {
                        while (paused || downloading) {
                            lock.wait()
                        }
                    } catch (ignored: Exception) {

                    }
                }
            }
            idle = true
        }.start()
    }

    @Synchronized
    private fun startDownload(data: TemplateZipApp): Pair<Job, TemplateZipApp> {
        // flowOn moves only the download onto IO. onCompletion fires on success, error and cancel
        // alike, so the worker is woken however the download ends.
        return templateDownloadFlow(data)
            .flowOn(Dispatchers.IO)
            .onCompletion {
                currentJob = null
                downloading = false
                wakeWorker()
            }
            .catch {
                LogUtils.error(
                    "TemplateManager",
                    "cacheTemplate data:%s",
                    it.localizedMessage
                )
            }
            .launchIn(MainScope()) to data
    }


    private fun enqueue(zipApp: TemplateZipApp) {
        synchronized(pendingQueue) {
            if (!pendingQueue.contains(zipApp)) {
                pendingQueue.add(zipApp)
                wakeWorker()
            }
        }
    }

    @Synchronized
    private fun wakeWorker() {
        // An empty queue does nothing; otherwise this starts the worker if idle and wakes it if
        // waiting.
        if (pendingQueue.isNotEmpty()) {
            startWorker()
            synchronized(lock) {
                lock.notifyAll()
            }
        }
    }

    private fun templateDownloadFlow(data: TemplateZipApp) = flowOf(data).flatMapConcat {
        templateKey(data)
        TemplateDownloadTask(context, it).downloadAsFlow()
    }

    fun cacheTemplate(data: TemplateZipApp) {
        // A null templateCode shares the empty-string key with other null calls.
        val templateCode = data.templateCode ?: ""
        if (templateCodes.contains(templateCode)) {
            return
        }
        flowOf(data)
            .onStart {
                templateCodes.add(templateCode)
            }
            .onEach {
                TemplateRepository.cleanTemplate(
                    context, data.templateCode ?: ""
                )
            }
            .onEach {
                TemplateRepository.prepareTemplate(context, data)
            }
            .filter {
                // Keeps an item only if its directory is missing or reports size 0 or less; a null
                // path drops it. An existing 0-byte directory is downloaded again.
                getTemplateDir(context, it)?.let(::File)?.run {
                    return@run !exists() || getFileSize(this) <= 0L
                } ?: false
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                enqueue(it)
            }
            .onCompletion {
                templateCodes.remove(templateCode)
            }
            .catch {
                LogUtils.error("TemplateManager", "cacheTemplate data:%s", it.localizedMessage)
            }
            .launchIn(MainScope())
    }

    fun cacheTemplateByCode(templateCode: String?) {
        if (templateCodes.contains(templateCode ?: "")) {
            return
        }
        createApi()
            .postJson(
                "/qzd-bff-app/qzd/v1/template/findTemplateNew",
                ArrayMap<String, String>(1).apply {
                    if (!templateCode.isNullOrEmpty()) {
                        this["templateCode"] = templateCode
                    }
                }
            )
            .onStart {
                templateCodes.add(templateCode ?: "")
            }
            .assembleFlow(WrapperTemplateAppVO::class.java)
            .map { it.data.data ?: throw NullPointerException("$it cannot map to null") }
            .onEach {
                // A null effectiveDays counts as 0. For days 3, null and 7 this gives
                // deleteExpired(7); an empty list gives 0 and skips cleanup.
                val maxDays = it.maxOfOrNull { data -> data.effectiveDays ?: 0 } ?: 0
                if (maxDays > 0) {
                    ContentCacheManager.deleteExpired(maxDays)
                }
            }
            .onEach {
                if (!templateCode.isNullOrEmpty()) {
                    TemplateRepository.saveTemplatesByCode(context, it)
                } else {
                    TemplateRepository.saveTemplates(context, it)
                }
            }
            .catch {
                // Any failure in the request, mapping, cleanup or saving falls back to templates
                // stored on the device.
                emit(TemplateRepository.loadLocalTemplates(context))
            }
            .flatMapConcat { it.asFlow() }
            .filter {
                // While offline every template is dropped, so the fallback enqueues nothing.
                isNetworkConnected(context)
            }
            .filter {
                getTemplateDir(context, it)?.let(::File)?.run {
                    return@run !exists() || getFileSize(this) <= 0L
                } ?: false
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                enqueue(it)
            }
            .onCompletion { templateCodes.remove(templateCode ?: "") }
            .catch {
                LogUtils.error("TemplateManager", "cacheTemplate templateCode:%s", it.localizedMessage)
            }
            .launchIn(MainScope())
    }

    @Synchronized
    fun pause() {
        if (paused) return
        paused = true
        // The item is requeued before the cancel, so resume downloads it first; the cancel runs
        // onCompletion, which clears downloading.
        currentJob?.second?.let { moveToFront(it) }
        currentJob?.first?.cancel(CancellationException("任务取消"))
    }

    fun moveToFront(zipApp: TemplateZipApp) {
        synchronized(pendingQueue) {
            if (pendingQueue.contains(zipApp)) {
                pendingQueue.remove(zipApp)
            }
            pendingQueue.add(0, zipApp)
        }
        wakeWorker()
    }

    @Synchronized
    fun resume() {
        if (!paused) return
        // This only notifies a waiting worker and starts none; with no worker running, downloads
        // restart on the next enqueue or moveToFront.
        paused = false
        synchronized(lock) {
            lock.notifyAll()
        }
    }
}
