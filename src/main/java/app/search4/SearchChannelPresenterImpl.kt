/*
 * Loads the search channel list for the channel view, showing a file-cached copy first and then a
 * fresh network copy. Both copies go through the same parser. Successful network bodies are stored
 * under a key hashed from the request URL, so the next load starts from them. The subscription is
 * added to the presenter's disposables.
 */
package app.search4

import android.content.Context
import app.debug.UrlConfig
import com.rallato.clientapp.common.common.api.bean.ServerStatusBean
import com.rallato.clientapp.common.common.cache.FileCache
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolderMetas
import com.rallato.clientapp.container.global.home.bean.SearchChannel
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.HttpClient
import app.util4.JsonUtils
import op.BasePresenter

class SearchChannelPresenterImpl(
    view: SearchChannelView,
    dataSource: SearchDataSource
) : BasePresenter<SearchChannelView, SearchDataSource>(view, dataSource), SearchChannelPresenter {

    override fun getHolderMetaData(): HolderMetaData<*, *>? {
        return CommonBgTextHolderMetas.getWhiteFullMeta()
    }

    // Shows the cached channel list first, then refreshes it from the network and updates the cache.
    override fun loadChannels(context: Context) {
        val url = UrlConfig.buildBffPath("app/index/search/type")
        val cacheKey = DownloadKeyUtils.hash(url)
        // The cached body goes through the same parse step as a network body; any parse error
        // becomes an empty list, which is not shown.
        val cachedBody = FileCache.readCache(context, cacheKey)
        Observable.just(
            cachedBody
        ).compose(
            parseChannels()
        ).onErrorReturn { res ->
            SearchChannel.WraperSearchChannel(emptyList())
        }.subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).doOnNext {
            if (!it.data.isEmpty()) {
                view()?.showChannels(it)
            }
        }.onErrorReturn { res ->
            SearchChannel.WraperSearchChannel(emptyList())
        }
            .observeOn(Schedulers.io())
            .flatMap {
                // The cache branch always emits exactly one item, so the network request runs once
                // per load, even when a cached list was already shown; a network or parse failure
                // then calls showLoadError even if the cached list is on screen.
                cacheResponse(
                    HttpClient.api().request(url, mapOf<String, String>()),
                    context,
                    cacheKey
                )
            }
            .let { cacheResponse(it, context, cacheKey) }
            .compose(
                parseChannels()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe({ it ->
                view()?.showChannels(it)
            }, { throwable ->
                view()?.showLoadError()
            })
            .addTo(disposables())
    }

    override fun onDestroy() {
    }

    override fun onStop() {
    }

    private fun parseChannels(): ObservableTransformer<String, SearchChannel.WraperSearchChannel> {
        return ObservableTransformer { res ->
            HttpClient.parseResponse(
                res,
                type = SearchChannel.WraperSearchChannel::class.java
            )
        }
    }

    private fun cacheResponse(
        res: Observable<String>,
        context: Context,
        cacheKey: String
    ): Observable<String> {
        return res.map { body ->
            val status = JsonUtils.fromJson(body, ServerStatusBean::class.java)
            // Only bodies whose status code is 0 are cached; a body that does not parse to a
            // status is returned unchanged but not written.
            if (status != null && status.code == 0) {
                FileCache.writeCache(context, cacheKey, body)
            }
            body
        }
    }

    /**
     * Returns a fresh single-entry list holding the default channel 综合 with type 0; it does not
     * reflect channels fetched by loadChannels.
     */
    override fun getChannels(): MutableList<SearchChannel> {
        val tempChannelList = mutableListOf<SearchChannel>()
        val searchChannel = SearchChannel()
        searchChannel.name = "综合"
        searchChannel.type = 0
        tempChannelList.add(searchChannel)
        return tempChannelList
    }
}
