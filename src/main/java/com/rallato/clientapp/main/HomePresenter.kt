/*
 * Loads the table-screen advert and gives it to MainView. initialize cancels any earlier load and
 * builds a chain of wrapping flows. The request result is unwrapped to a non-null info. A direct
 * or already cached advert is shown at once. Otherwise a resized image URL is built, the image is
 * downloaded into the app's external files, and its file Uri goes to showAdvert. Any error in the
 * chain makes the view refresh instead.
 */
package com.rallato.clientapp.main

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.rallato.clientapp.container.R
import com.rallato.clientapp.main.adv.AdvType
import com.rallato.clientapp.main.adv.MmsAdvInfo
import com.rallato.clientapp.main.adv.reqAdvInfo
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class HomePresenter(view: MainView?) : MainPresenter {
    val view: MainView? = view
    private var job: Job? = null

    init {
        view?.setPresenter(this)
    }

    override fun initialize(context: Context) {
        // Cancelling the previous Job means only the latest chain can deliver to the view.
        job?.cancel()

        // The flows are nested inside out, and each flowOn applies to what is upstream of it. The
        // request and NonNullAdvFlow run on IO. CachedAdvFlow runs on Main because it calls the
        // view. SizedAdvFlow and DownloadAdvFlow run on IO, and onEach runs in MainScope.
        val advert = DownloadAdvFlow(
            SizedAdvFlow(
                CachedAdvFlow(
                    NonNullAdvFlow(reqAdvInfo(AdvType.TYPE_TABLE_SCREEN_ADV))
                        .flowOn(Dispatchers.IO),
                    this,
                    context
                ).flowOn(Dispatchers.Main),
                context
            ),
            context
        ).flowOn(Dispatchers.IO)
            .catch {
                // Any upstream exception, such as the NullPointerException below or a download or
                // copy failure, ends the flow and only asks the view to refresh.
                view?.refresh()
            }
            .onEach { (info, uri) ->
                view?.showAdvert(info, uri)
            }
            .launchIn(MainScope())

        job = advert
    }

    /**
     * Passes on the first element of each pair and drops the string. A null info throws, which
     * ends the whole chain through the catch in initialize.
     */
    private class NonNullAdvFlow(
        private val flow: Flow<Pair<MmsAdvInfo?, String>>
    ) : Flow<MmsAdvInfo> {
        override suspend fun collect(collector: FlowCollector<MmsAdvInfo>) {
            flow.collect(object : FlowCollector<Pair<MmsAdvInfo?, String>> {
                override suspend fun emit(value: Pair<MmsAdvInfo?, String>) {
                    value.first?.also { collector.emit(it) } ?: throw NullPointerException("$value cannot map to null")
                }
            })
        }
    }

    // Shows the advert right away when it is direct or already cached; otherwise passes it on for download.
    private class CachedAdvFlow(
        private val flow: Flow<MmsAdvInfo>,
        private val presenter: HomePresenter,
        private val context: Context
    ) : Flow<MmsAdvInfo> {
        override suspend fun collect(collector: FlowCollector<MmsAdvInfo>) {
            flow.collect(object : FlowCollector<MmsAdvInfo> {
                override suspend fun emit(value: MmsAdvInfo) {
                    // An advert shows without a Uri only when isDirect() is true and the view is
                    // visible. Otherwise the file named by the hash of advUrl (an empty string
                    // when advUrl is null) is checked. Only when neither applies does the advert
                    // go downstream.
                    value.takeIf { it.isDirect() && presenter.view?.isVisible() == true }?.also {
                        presenter.view?.showAdvert(it, null)
                    } ?: File(
                        context.getExternalFilesDir(null),
                        "adv/${DownloadKeyUtils.hasher.hash(value.advUrl ?: "")}"
                    ).takeIf { it.exists() }?.also { file ->
                        presenter.view?.showAdvert(value, Uri.fromFile(file))
                    } ?: collector.emit(value)
                }
            })
        }
    }

    private class SizedAdvFlow(
        private val flow: Flow<MmsAdvInfo>,
        private val context: Context
    ) : Flow<Pair<MmsAdvInfo, String>> {
        override suspend fun collect(collector: FlowCollector<Pair<MmsAdvInfo, String>>) {
            flow.collect(object : FlowCollector<MmsAdvInfo> {
                override suspend fun emit(value: MmsAdvInfo) {
                    val width = context.resources.getDimension(R.dimen.adv_max_width)
                    // With an adv_max_width of 600px and an advert of 1200x400, the height is
                    // 600*400/1200 = 200. A width of 0, or a result of 0 or less, falls back to
                    // adv_default_height.
                    val height = when (value.width) {
                        0 -> 0F
                        else -> width * value.height / value.width
                    }.takeIf { it > 0 } ?: context.resources.getDimension(R.dimen.adv_default_height)
                    // The query asks for a resize to that height, quality 75 and WebP. The info
                    // stays in the pair so the file can later be named from the original advUrl.
                    collector.emit(
                        value to "${value.advUrl}?x-oss-process=image/resize,h_${height.toInt()}/quality,q_75/format,webp"
                    )
                }
            })
        }
    }

    // Downloads the image and keeps it as the only file in the "adv" cache directory.
    private class DownloadAdvFlow(
        private val flow: Flow<Pair<MmsAdvInfo, String>>,
        private val context: Context
    ) : Flow<Pair<MmsAdvInfo, Uri>> {
        override suspend fun collect(collector: FlowCollector<Pair<MmsAdvInfo, Uri>>) {
            flow.collect(object : FlowCollector<Pair<MmsAdvInfo, String>> {
                override suspend fun emit(value: Pair<MmsAdvInfo, String>) {
                    // get() blocks until Glide has downloaded the file; the outer
                    // flowOn(Dispatchers.IO) keeps this off the main thread.
                    val file = Glide.with(context).downloadOnly().load(value.second).submit().get()
                    val outDir = File(context.getExternalFilesDir(null), "adv").also {
                        if (!it.exists()) {
                            it.mkdir()
                        }
                    }
                    // Old files are deleted before the copy starts, so a failed copy leaves the
                    // directory empty rather than stale.
                    outDir.listFiles()?.forEach { it.delete() }
                    // The name uses the original advUrl, not the resized URL, so CachedAdvFlow's
                    // lookup of the same hash finds this file.
                    val target = File(outDir, DownloadKeyUtils.hasher.hash(value.first.advUrl ?: "").toString())
                        .also {
                            if (!it.exists()) {
                                it.createNewFile()
                            }
                        }
                    // A partial copy is deleted so CachedAdvFlow cannot later take it as a cache
                    // hit. The error is rethrown to reach the catch in initialize.
                    try {
                        target.outputStream().use { out ->
                            file.inputStream().use { input ->
                                val buffer = ByteArray(1024)
                                // Copies in 1024-byte chunks until read returns -1 at end of
                                // stream.
                                var read = input.read(buffer)
                                while (read != -1) {
                                    out.write(buffer, 0, read)
                                    read = input.read(buffer)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        target.delete()
                        throw e
                    }
                    collector.emit(value.first to Uri.fromFile(target))
                }
            })
        }
    }
}
