/*
 * Loads each home-page section either from a backend endpoint or from an on-disk cache entry. Each
 * section has a key and usually two methods. The network method issues a GET or POST and passes
 * the raw JSON string through saveCache. It then parses the string into the section's wrapper
 * class with asSafeFlow and maps to the wrapper's data. The matching cache method reads the same
 * key and parses it with the same wrapper. A cache read therefore returns only what an earlier
 * successful network call stored. Saving happens as values pass through onEach, so nothing is
 * written until the returned flow is collected.
 */
package com.rallato.clientapp.home.home.mvvm

import com.google.gson.Gson
import com.rallato.clientapp.common.common.api.bean.BeanSerializableList
import com.rallato.clientapp.common.common.api.bean.ServerStatusBean
import com.rallato.clientapp.common.common.cache.getCacheDataForFlow
import com.rallato.clientapp.common.common.cache.saveCache as saveCacheFile
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.home.bean.HomeConfig
import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.home.home.bean.WrapHomeConfig
import com.rallato.clientapp.home.home.bean.WrapHotWord
import com.rallato.clientapp.home.home.indicator.AppHomePage
import com.rallato.clientapp.home.home.indicator.WrapAppHomePage
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.AppBeanSet
import com.rallato.clientapp.home.home.top.WrapAppBeanSet
import com.rallato.clientapp.home.home.top.WrapAppBeans
import com.rallato.clientapp.home.home.top.ai.AiChatApps
import com.rallato.clientapp.home.home.top.ai.WrapAiChatApps
import com.rallato.clientapp.home.home.top.deepseek.DeepSeekBean
import com.rallato.clientapp.home.home.top.deepseek.WrapDeepSeekBean
import com.rallato.library.BaseApplication

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class HomeApi {

    /**
     * Each key links one network method to its cache reader. Renaming a key makes the cache
     * readers look up the new name and ignore anything stored under the old one.
     */
    private val homeConfigKey = "home_config_01"
    private val diamondKey = "home_diamond_01"
    private val searchHitKey = "home_search_hit_01"
    private val aiChatKey = "home_ai_01"
    private val tabKey = "home_tab_key_01"
    private val reportKey = "home_report_01"
    private val boutiqueKey = "home_incisive_01"
    private val boutique2Key = "home_incisive2_01"
    private val bannerKey = "home_banner_key_01"
    private val hotWordsKey = "home_hotwords_01"
    private val squareKey = "home_squareKey_2"
    private val deepSeekKey = "home_deep_seek"
    /**
     * The application instance is captured once, when HomeApi is built. It is used for both cache
     * reads and cache writes.
     */
    private val context = BaseApplication.instance

    /**
     * Used only by saveCache, to read the status fields of a response before deciding whether to
     * store it.
     */
    private val gson = Gson()

    /**
     * Reads only the cache and makes no request. What it returns is whatever getHomeOtherConfig
     * last saved under homeConfigKey, so on a fresh install it depends on how getCacheDataForFlow
     * handles a missing entry.
     */
    fun getHomeConfig(): Flow<HomeConfig> {
        val cacheResult = context.getCacheDataForFlow(homeConfigKey)
        return cacheResult.asSafeFlow(WrapHomeConfig::class.java).map { it.data }
    }

    /**
     * Fetches the homeOther endpoint but stores the result under homeConfigKey. This is the only
     * writer for the entry that getHomeConfig reads.
     */
    fun getHomeOtherConfig(): Flow<HomeConfig> {
        val response = createApi().get("/qzd-bff-app/qzd/v1/home/homeOther")
        val result = response.saveCache(homeConfigKey)
        return result.asSafeFlow(WrapHomeConfig::class.java).map { it.data }
    }

    /**
     * Posts with no body arguments. Compare getDeepSeek, which passes a group/key map.
     */
    fun getHotWords(): Flow<List<HotWord>> {
        val response = createApi().postJson("/qzd-bff-app/qzd/v1/hot/findHomeHotWordList")
        val result = response.saveCache(hotWordsKey)
        return result.asSafeFlow(WrapHotWord::class.java).map { it.data }
    }

    fun getHotWordsCache(): Flow<List<HotWord>> {
        val cacheResult = context.getCacheDataForFlow(hotWordsKey)
        return cacheResult.asSafeFlow(WrapHotWord::class.java).map { it.data }
    }

    fun getBannerApps(): Flow<List<AppBean>> {
        val response = createApi().get("/qzd-bff-app/qzd/v1/recommend/homeSpaceIntroduction")
        val result = response.saveCache(bannerKey)
        return result.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    fun getBannerAppsCache(): Flow<List<AppBean>> {
        val cacheResult = context.getCacheDataForFlow(bannerKey)
        return cacheResult.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    fun getBoutiqueApps(): Flow<List<AppBean>> {
        val response = createApi().get("/qzd-bff-app/qzd/v1/recommend/homeBoutiqueApp")
        val result = response.saveCache(boutiqueKey)
        return result.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    fun getBoutiqueAppsCache(): Flow<List<AppBean>> {
        val cacheResult = context.getCacheDataForFlow(boutiqueKey)
        return cacheResult.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    fun getBoutiqueApps2(): Flow<List<AppBean>> {
        val response = createApi().get("/qzd-bff-app/qzd/v1/recommend/homeBoutiqueApp2")
        val result = response.saveCache(boutique2Key)
        return result.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    fun getBoutiqueApps2Cache(): Flow<List<AppBean>> {
        val cacheResult = context.getCacheDataForFlow(boutique2Key)
        return cacheResult.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    fun getDiamondApps(): Flow<List<AppBean>> {
        val response = createApi().get("/qzd-bff-app/qzd/v1/recommend/homeDiamondPosition")
        val result = response.saveCache(diamondKey)
        return result.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    fun getDiamondAppsCache(): Flow<List<AppBean>> {
        val cacheResult = context.getCacheDataForFlow(diamondKey)
        return cacheResult.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    fun getAiChat(): Flow<AiChatApps> {
        val response = createApi().get("/qzd-bff-app/qzd/v1/recommend/homeSpaceGpt")
        val result = response.saveCache(aiChatKey)
        // The wrapper's data may be null. Here a null becomes a NullPointerException thrown inside
        // map, whose message includes the wrapper's toString. Collectors therefore receive an
        // error instead of a null value, and the cached reader below behaves the same way.
        return result.asSafeFlow(WrapAiChatApps::class.java).map { it.data ?: throw NullPointerException("$it cannot map to null") }
    }

    fun getAiChatCache(): Flow<AiChatApps> {
        val cacheResult = context.getCacheDataForFlow(aiChatKey)
        return cacheResult.asSafeFlow(WrapAiChatApps::class.java).map { it.data ?: throw NullPointerException("$it cannot map to null") }
    }

    fun getAnalysisReportApps(): Flow<List<AppBean>> {
        val response = createApi().get("/qzd-bff-app/qzd/v1/recommend/homeAnalysisReport")
        val result = response.saveCache(reportKey)
        return result.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    fun getAnalysisReportAppsCache(): Flow<List<AppBean>> {
        val cacheResult = context.getCacheDataForFlow(reportKey)
        return cacheResult.asSafeFlow(WrapAppBeans::class.java).map { it.data }
    }

    /**
     * The only call to the pcweb path. Its result is stored under searchHitKey and parsed with
     * WrapStringBean, so the items are plain strings rather than HotWord objects.
     */
    fun getPcHotWords(): Flow<List<String>> {
        val response = createApi().get("/qzd-bff-pcweb/qzd/v1/search/findPcHotWord")
        val result = response.saveCache(searchHitKey)
        return result.asSafeFlow(WrapStringBean::class.java).map { it.data }
    }

    fun getPcHotWordsCache(): Flow<List<String>> {
        val cacheResult = context.getCacheDataForFlow(searchHitKey)
        return cacheResult.asSafeFlow(WrapStringBean::class.java).map { it.data }
    }

    fun getSquareEntrances(): Flow<List<AppBeanSet>> {
        // Stored under squareKey, and each emitted item is an AppBeanSet rather than a single
        // AppBean.
        val response = createApi().postJson("/qzd-bff-app/qzd/v1/recommend/findSquareEntranceV2")
        val result = response.saveCache(squareKey)
        return result.asSafeFlow(WrapAppBeanSet::class.java).map { it.data }
    }

    fun getSquareEntrancesCache(): Flow<List<AppBeanSet>> {
        val cacheResult = context.getCacheDataForFlow(squareKey)
        return cacheResult.asSafeFlow(WrapAppBeanSet::class.java).map { it.data }
    }

    fun getHomepageApps(): Flow<AppHomePage> {
        // The homepage recommendation data is stored under tabKey and parsed into one AppHomePage
        // object, not a list.
        val response = createApi().postJson("/qzd-bff-app/qzd/v1/home/finAppHomepageRecommend")
        val result = response.saveCache(tabKey)
        return result.asSafeFlow(WrapAppHomePage::class.java).map { it.data }
    }

    fun getHomepageAppsCache(): Flow<AppHomePage> {
        val cacheResult = context.getCacheDataForFlow(tabKey)
        return cacheResult.asSafeFlow(WrapAppHomePage::class.java).map { it.data }
    }

    /**
     * The return type is nullable and map has no null check, so a null data value reaches
     * collectors as null. getAiChat behaves differently.
     */
    fun getDeepSeek(): Flow<DeepSeekBean?> {
        // The group and key in this map choose which configuration object the dictionary endpoint
        // returns.
        val response = createApi().postJson(
            "/qzd-bff-app/dictionary/getConfigObject",
            mapOf("group" to "app", "key" to "deepseekcontent")
        )
        val result = response.saveCache(deepSeekKey)
        return result.asSafeFlow(WrapDeepSeekBean::class.java).map { it.data }
    }

    fun getDeepSeekCache(): Flow<DeepSeekBean?> {
        val cacheResult = context.getCacheDataForFlow(deepSeekKey)
        // Unlike every other cache reader, this one does not map to data itself. It hands the
        // whole parsed wrapper flow to DeepSeekCacheFlow.
        return DeepSeekCacheFlow(cacheResult.asSafeFlow(WrapDeepSeekBean::class.java))
    }

    // Writes each successful response to the disk cache under the given key.
    private fun Flow<String>.saveCache(key: String): Flow<String> = onEach {
        // The same response string is parsed twice, once here for its status and again later by
        // asSafeFlow into the section's wrapper. A response is written only when isReqSuccess is
        // true, so an error reply never replaces a previously good cache entry. onEach emits the
        // string unchanged whether or not it was saved.
        if (gson.fromJson(it, ServerStatusBean::class.java).isReqSuccess()) {
            context.saveCacheFile(key, it)
        }
    }


    /**
     * Gives asSafeFlow a concrete class whose data is a list of plain strings. Both PC hot-word
     * methods use it.
     */
    class WrapStringBean(override var data: List<String>) : BeanSerializableList<String>()
}
