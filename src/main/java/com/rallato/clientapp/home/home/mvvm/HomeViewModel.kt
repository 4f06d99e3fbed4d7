/*
 * Holds the home screen's state as one LiveData per section and fills it in two passes. Creation
 * starts a cache pass that launches an independent flow per section into viewModelScope. getAll
 * later loads the same sections from their non-cache api calls and overwrites them, while
 * refreshApps reloads just two. Fetching runs on Dispatchers.IO and LiveData writes land on the
 * main thread. Start, failure, completion and session signals go out through the events
 * SharedFlow.
 */
package com.rallato.clientapp.home.home.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.home.home.bean.HomeConfig
import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.home.home.indicator.AppHomePage
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.AppBeanSet
import com.rallato.clientapp.home.home.top.ai.AiChatApps
import com.rallato.clientapp.home.home.top.deepseek.DeepSeekBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class HomeViewModel : ViewModel() {

    /**
     * The one HomeApi instance shared by the cache pass, refreshApps and getAll.
     */
    private val api = HomeApi()

    /**
     * Each section pairs a private MutableLiveData with a public property backed by the same
     * object; writes go through .value, which LiveData accepts only on the main thread, so every
     * write must stay on Main.
     */
    private val mutableKeywords = MutableLiveData<List<String>>()
    val keywords: LiveData<List<String>> = mutableKeywords

    private val mutableHotWords = MutableLiveData<List<HotWord>>()
    val hotWords: MutableLiveData<List<HotWord>> = mutableHotWords

    private val mutableApps = MutableLiveData<List<AppBean>>()
    val apps: LiveData<List<AppBean>> = mutableApps

    private val mutableRecommendApps = MutableLiveData<List<AppBean>>()
    val recommendApps: MutableLiveData<List<AppBean>> = mutableRecommendApps

    private val mutableConfig = MutableLiveData<HomeConfig>()
    val config: MutableLiveData<HomeConfig> = mutableConfig

    private val mutableAiChatApps = MutableLiveData<AiChatApps>()
    val aiChatApps: LiveData<AiChatApps> = mutableAiChatApps

    val searchHint = MutableLiveData<String>()

    private val mutableHomePage = MutableLiveData<AppHomePage>()
    val homePage: MutableLiveData<AppHomePage> = mutableHomePage

    private val mutableTopApps = MutableLiveData<List<AppBean>>()
    val topApps: MutableLiveData<List<AppBean>> = mutableTopApps

    private val mutableSideApps = MutableLiveData<List<AppBean>>()
    val sideApps: MutableLiveData<List<AppBean>> = mutableSideApps

    private val mutableBottomApps = MutableLiveData<List<AppBean>>()
    val bottomApps: MutableLiveData<List<AppBean>> = mutableBottomApps

    private val mutableAppSets = MutableLiveData<List<AppBeanSet>>()
    val appSets: MutableLiveData<List<AppBeanSet>> = mutableAppSets

    /**
     * Created with no replay and no buffer: emit suspends until every current collector has taken
     * the event, and with no collector the event is dropped, so a screen that subscribes late
     * misses earlier events.
     */
    private val mutableEvents = MutableSharedFlow<HomeEvent>()
    val events: SharedFlow<HomeEvent> = mutableEvents.asSharedFlow()

    /**
     * Unlike the matching event sent on events, this keeps the latest session, so an observer that
     * attaches later still receives it.
     */
    private val mutableSession = MutableLiveData<OpenKcGptSessionEvent>()
    val session: LiveData<OpenKcGptSessionEvent> = mutableSession

    private val mutableDeepSeek = MutableLiveData<DeepSeekBean>()
    val deepSeek: LiveData<DeepSeekBean> = mutableDeepSeek


    /**
     * Runs the cache pass as soon as the ViewModel exists, so sections can show cached values
     * before getAll is called; a later result for the same section overwrites the cached one.
     */
    init {
        loadCacheData()
    }

    // Fills every section from the cached data first.
    private fun loadCacheData() {
        // In each chain flowOn(Dispatchers.IO) moves only the api upstream to IO, while onEach and
        // catch run in viewModelScope on the main dispatcher, so the .value write is legal; each
        // chain is launched separately, so a failure stops only its own section.
        api.getHomepageAppsCache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableHomePage.value = it
            }
            .catch(HomeViewModelLoadCacheData2())
            .launchIn(viewModelScope)

        api.getHomeConfig()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableConfig.value = it
            }
            .catch(HomeViewModelLoadCacheData4())
            .launchIn(viewModelScope)

        api.getPcHotWordsCache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableKeywords.value = it
            }
            .catch(HomeViewModelLoadCacheData6())
            .launchIn(viewModelScope)

        api.getHotWordsCache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableHotWords.value = it
            }
            .catch(HomeViewModelLoadCacheData8())
            .launchIn(viewModelScope)

        // Api names differ from LiveData names: diamond apps go to recommendApps, analysis-report
        // apps to topApps, the two boutique lists to sideApps and bottomApps, banners to apps and
        // square entrances to appSets.
        api.getDiamondAppsCache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableRecommendApps.value = it
            }
            .catch(LoadCacheErrorHandlerTen()::invoke)
            .launchIn(viewModelScope)

        api.getAnalysisReportAppsCache()
            .flowOn(Dispatchers.IO)

            .onEach {
                mutableTopApps.value = it
            }
            .catch(LoadCacheErrorHandlerTwelve()::invoke)
            .launchIn(viewModelScope)

        api.getAiChatCache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableAiChatApps.value = it
            }
            .catch(LoadCacheAiErrorHandler()::invoke)
            .launchIn(viewModelScope)

        api.getBoutiqueAppsCache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableSideApps.value = it
            }
            .catch(LoadCacheErrorHandlerSixteen()::invoke)
            .launchIn(viewModelScope)

        api.getBoutiqueApps2Cache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableBottomApps.value = it
            }
            .catch(LoadCacheErrorHandlerEighteen()::invoke)
            .launchIn(viewModelScope)

        api.getBannerAppsCache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableApps.value = it
            }
            .catch(HomeViewModelLoadCacheData20())
            .launchIn(viewModelScope)

        api.getSquareEntrancesCache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableAppSets.value = it
            }
            .catch(HomeViewModelLoadCacheData22())
            .launchIn(viewModelScope)

        api.getDeepSeekCache()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableDeepSeek.value = it
            }
            .catch(HomeViewModelLoadCacheData24())
            .launchIn(viewModelScope)
    }

    /**
     * Reloads only recommendApps and sideApps and sends no events, so the screen gets no start or
     * failure signal; calling it again during a load starts a second pair of chains, and whichever
     * writes last wins.
     */
    fun refreshApps() {
        api.getDiamondApps()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableRecommendApps.value = it
            }
            .catch(RefreshAppsErrorHandler()::invoke)
            .launchIn(viewModelScope)

        api.getBoutiqueApps()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableSideApps.value = it
            }
            .catch(RefreshAppsErrorHandlerFour()::invoke)
            .launchIn(viewModelScope)
    }

    /**
     * Does nothing while config is empty. The copy arguments are positional, so the fifth one
     * becomes 0 and the others keep the current values; for example a config whose fifth value is
     * 3 is replaced by one with 0 there, and observers are notified even if it was already 0.
     */
    fun copyConfig() {
        mutableConfig.value?.let {
            mutableConfig.value = it.copy(
                it.background,
                it.backgroundColour,
                it.lpUrl,
                it.qzdLogo,
                0,
                it.spaceIcon
            )
        }
    }

    // Loads every section together and reports start, failure and completion through events.
    fun getAll() {
        // Each section chain ends with flowOn(Dispatchers.Main) after its onEach, because the
        // outer flowOn(Dispatchers.IO) would otherwise run those LiveData writes on IO. Every
        // chain has its own catch before it enters the array, so unless a handler rethrows, a
        // section failure is handled there.
        CombinedAppsFlow(
            arrayOf(
                api.getHomepageApps()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        // The homepage result also yields the session event: it is built from
                        // kcGptSessionUrl, kept in session and sent on events, where emit can hold
                        // this section until collectors take it.
                        mutableHomePage.value = it
                        OpenKcGptSessionEvent(it.kcGptSessionUrl).let {
                            mutableSession.value = it
                            mutableEvents.emit(it)
                        }
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllArray1Emit2()),
                api.getHomeOtherConfig()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        mutableConfig.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllArray1Emit4()),
                api.getHotWords()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        mutableHotWords.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllArray1Emit6()),
                api.getPcHotWords()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        mutableKeywords.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(EmptyAppsErrorHandler()::invoke),
                api.getDiamondApps()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        mutableRecommendApps.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllEmptyAppsHandlerTen()::invoke),
                api.getDeepSeek()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        // A DeepSeek failure uses no handler object; its catch emits
                        // HomeRefreshEvent on events instead.
                        mutableDeepSeek.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch { mutableEvents.emit(HomeRefreshEvent()) },
                api.getAnalysisReportApps()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        mutableTopApps.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllEmptyAppsHandlerFourteen()::invoke),
                api.getAiChat()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        mutableAiChatApps.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllAiErrorHandlerSixteen()::invoke),
                api.getBoutiqueApps()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        mutableSideApps.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllEmptyAppsHandlerEighteen()::invoke),
                api.getBoutiqueApps2()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        mutableBottomApps.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllArray1Emit20()),
                api.getBannerApps()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        mutableApps.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllArray1Emit22()),
                api.getSquareEntrances()
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        // After the array, onStart sends HomeDismissEvent before collection
                        // begins, the outer catch turns any exception that still reaches it into
                        // RefreshFailed, and onCompletion sends HomeLoginEvent once collection
                        // ends, also after that catch has run; all three sit after the outer
                        // flowOn, so they run on Main.
                        mutableAppSets.value = it
                    }
                    .flowOn(Dispatchers.Main)
                    .catch(GetAllArray1Emit24())
            )
        )
            .flowOn(Dispatchers.IO)
            .onStart { mutableEvents.emit(HomeDismissEvent()) }
            .catch { mutableEvents.emit(RefreshFailed()) }
            .onCompletion { mutableEvents.emit(HomeLoginEvent()) }
            .launchIn(viewModelScope)
    }

}
