/*
 * Backs a personal home screen by holding a list of HomeCard items, a header MeHomeInfoBean and a
 * pull-to-refresh flag as LiveData, all filled from MeHomeRepository streams observed on the main
 * thread. A full load replaces the whole list. Per-card loads (follow, policy, service, expert,
 * calendar, info) find the first card of the matching type in the current list and swap the new
 * bean into a copied list, doing nothing if no such card is present. Every subscription is added
 * to one CompositeDisposable that onCleared disposes. requestDisposables also keeps the latest
 * request per MeMenuType ordinal, so a new request of the same kind cancels the old one.
 */
package com.rallato.clientapp.me.mvvm

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.status.MeMenuType
import com.rallato.clientapp.me.mvvm.bean.MeHomeExpertBean
import com.rallato.clientapp.me.mvvm.bean.MeHomePolicyBean
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.tencent.mars.xlog.Log
import mehome.CalendarCardItem
import mehome.HomeCard
import mehome.MeHomeFollowBean
import mehome.MeHomeInfoBean
import mehome.MeHomeLoadingBean
import mehome.MeHomeServiceBean
import mehome.MeHomeSkeletonBean
import mehome.OptionalBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MeHomeViewModel : ViewModel() {

    private val repository = MeHomeRepository()
    private val disposables = CompositeDisposable()
    /**
     * Keyed by MeMenuType ordinal, this holds the last request started for that kind so it can be
     * disposed before a replacement starts. onResumeRefresh reads the ME_ERROR_STATE slot to tell
     * whether the full list load is still running.
     */
    private val requestDisposables = ArrayMap<Int, Disposable?>()

    private val mutableHomeInfo = MutableLiveData<MeHomeInfoBean>()
    val homeInfo: LiveData<MeHomeInfoBean> = mutableHomeInfo
    private val mutableItems = MutableLiveData<List<HomeCard>>()
    val items: LiveData<List<HomeCard>> = mutableItems
    private val mutableRefreshComplete = MutableLiveData<Boolean>()
    val refreshComplete: LiveData<Boolean> = mutableRefreshComplete

    /**
     * Passing true marks this as the first refresh, so the page view is reported once the first
     * list arrives.
     */
    init {
        // load data immediately
        refresh(true)
    }

    private fun setRefreshComplete(value: Boolean) {
        mutableRefreshComplete.value = value
    }

    /**
     * Wraps around the expert card's pages: current 2 of 3 gives 3, current 3 of 3 gives 1. With
     * no list yet, or no expert card in it, the next page is 1.
     */
    private fun computeExpertNextPage(): Int {
        val card = mutableItems.value?.firstOrNull { it is MeHomeExpertBean }
        val protocol = card as? MeHomeExpertBean
        return if (protocol != null) {
            val page = protocol.current
            val total = protocol.pages
            if (page == total) 1 else (page + 1)
        } else 1
    }

    /**
     * Same wrap-around as the expert page, using the policy card: current 1 of 4 gives 2, current
     * 4 of 4 gives 1, and a missing card gives 1.
     */
    private fun computePolicyNextPage(): Int {
        val card = mutableItems.value?.firstOrNull { it is MeHomePolicyBean }
        val protocol = card as? MeHomePolicyBean
        return if (protocol != null) {
            val pages = protocol.pages
            val current = protocol.current
            if (current == pages) 1 else (protocol.current + 1)
        } else 1
    }

    /**
     * Each stream filters with its has…Result check before mapping with the matching extract…Bean,
     * so the non-null assertion only runs on a present value.
     */
    private fun hasExpertResult(it: OptionalBean<*>): Boolean = it.value != null
    private fun extractExpertBean(it: OptionalBean<*>): MeHomeExpertBean = it.value!! as MeHomeExpertBean
    private fun hasCalendarResult(it: OptionalBean<*>): Boolean = it.value != null
    private fun extractCalendarBean(it: OptionalBean<*>): CalendarCardItem = it.value!! as CalendarCardItem
    private fun hasUpdateResult(it: OptionalBean<*>): Boolean = it.value != null
    private fun extractUpdateBean(it: OptionalBean<*>): MeHomeFollowBean = it.value!! as MeHomeFollowBean
    private fun hasPolicyResult(it: OptionalBean<*>): Boolean = it.value != null
    private fun extractPolicyBean(it: OptionalBean<*>): MeHomePolicyBean = it.value!! as MeHomePolicyBean
    private fun hasServiceResult(it: OptionalBean<*>): Boolean = it.value != null
    private fun extractServiceBean(it: OptionalBean<*>): MeHomeServiceBean = it.value!! as MeHomeServiceBean

    /**
     * Reloads the follow card. The disposable goes only into the composite and has no
     * requestDisposables slot, so repeated calls are not cancelled against each other.
     */
    private fun subscribeHolderUpdates() {
        val d = repository.loadFollow()
            .filter { hasUpdateResult(it) }
            .map { extractUpdateBean(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FunctionConsumer { data ->
                mutableItems.value?.let {
                    // indexOfFirst returns -1 when no card matches; turning that into null makes
                    // the replacement below a no-op instead of an out-of-range write.
                    val index = it.indexOfFirst { it is MeHomeFollowBean }.let { it1 ->
                        if (it1 != -1) it1 else null
                    }
                    index?.let {
                        Log.d(TAG, "refreshHolderBean index:$it data:$data")
                        // A copied list is assigned rather than the current one being edited in
                        // place, because LiveData only notifies observers when its value is set.
                        mutableItems.value = mutableItems.value?.toMutableList()?.apply {
                            this[index] = data
                        }
                    }
                }
            }, FunctionConsumer(MeHomeErrorLogger))
        d.addTo(disposables)
    }

    /**
     * The argument is passed straight to loadPolicy. The disposable is returned so handleEvent can
     * store it in the ME_POLICY slot and cancel it on the next policy event.
     */
    private fun subscribePolicyUpdates(index1: Int): Disposable {
        val d = repository.loadPolicy(index1)
            .filter { hasPolicyResult(it) }
            .map { extractPolicyBean(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FunctionConsumer { data ->
                mutableItems.value?.let {
                    val index = it.indexOfFirst { it is MeHomePolicyBean }.let { it1 ->
                        if (it1 != -1) it1 else null
                    }
                    index?.let {
                        Log.d(TAG, "refreshHolderBean index:$it data:$data")
                        mutableItems.value = mutableItems.value?.toMutableList()?.apply {
                            this[index] = data
                        }
                    }
                }
            }, FunctionConsumer(MeHomeErrorLogger))
        d.addTo(disposables)
        return d
    }

    /**
     * Reloads the service card the same way as the follow card, and likewise keeps no
     * requestDisposables slot.
     */
    private fun subscribeServiceUpdates() {
        val d = repository.loadService()
            .filter { hasServiceResult(it) }
            .map { extractServiceBean(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FunctionConsumer { data ->
                mutableItems.value?.let {
                    val index = it.indexOfFirst { it is MeHomeServiceBean }.let { it1 ->
                        if (it1 != -1) it1 else null
                    }
                    index?.let {
                        Log.d(TAG, "refreshHolderBean index:$it data:$data")
                        mutableItems.value = mutableItems.value?.toMutableList()?.apply {
                            this[index] = data
                        }
                    }
                }
            }, FunctionConsumer(MeHomeErrorLogger))
        d.addTo(disposables)
    }

    /**
     * Called only from applyLoadedItems when the load was flagged as the first refresh, so it is
     * tracked once per initial load, not on every reload.
     */
    private fun reportPageView() {
        SensorsTracker.track(
            SC_EVENT_PAGEVIEW_GENERAL().apply {
                pagetitle = "APP我的首页"
                pageName = "MeHomeFragment"
                requirement_id = "734"
                track_sign = "ageneral.b1736.pageview.SC_EVENT_PAGEVIEW_GENERAL"
            }
        )
    }

    /**
     * Used for the ME_SERVICE event; its result is only logged and never touches items. There is
     * no observeOn, so the callbacks run on whatever thread the repository stream emits on.
     */
    private fun observeUserRightTip(): Disposable {
        // This request is added to the composite, and can also be cancelled through its slot in
        // requestDisposables.
        return repository.getSearchHint().subscribe({
            logUserRightSuccess(it)
        }, {
            logUserRightError(it)
        }).also { it.addTo(disposables) }
    }

    private fun logUserRightSuccess(str: String) {
        Log.d(TAG, "reportUserRightTip successfully")
    }

    private fun logUserRightError(it: Throwable) {
        Log.e(TAG, "reportUserRightTip error:${it.message}")
    }

    private fun updateHomeInfo(info: MeHomeInfoBean) {
        mutableHomeInfo.value = info
    }

    /**
     * Publishes the list before anything else, so homeInfo observers see it after items has
     * already changed.
     */
    private fun applyLoadedItems(
        isPullDownRefresh: Boolean,
        isFirstRefresh: Boolean,
        firstList: List<HomeCard>,
    ) {
        Log.d(TAG, "reqRvData result:$firstList")
        mutableItems.value = firstList
        // The refresh indicator is only reported as complete once the skeleton placeholder is gone
        // from the list. An emission still containing MeHomeSkeletonBean reports false.
        if (isPullDownRefresh) {
            setRefreshComplete(!firstList.contains(MeHomeSkeletonBean))
        }
        if (isFirstRefresh) {
            reportPageView()
        }
        // The header is taken from position 0 only when the list has two or more cards and that
        // card is a MeHomeInfoBean. A one-card list leaves homeInfo unchanged.
        if (firstList.size > 1) {
            firstList[0].let {
                if (it is MeHomeInfoBean) {
                    mutableHomeInfo.value = it
                }
            }
        }
    }

    /**
     * On failure the list keeps its previous value; only a pull-down refresh is told it did not
     * complete.
     */
    private fun handleLoadError(isPullDownRefresh: Boolean, err: Throwable) {
        if (isPullDownRefresh) {
            setRefreshComplete(false)
        }
        Log.e(TAG, "reqRvData error:${err.message}")
    }

    /**
     * Loads the whole card list. refreshAll resets the policy and expert pages to 1; otherwise
     * each advances with wrap-around from the cards already shown.
     */
    fun loadItems(
        refreshAll: Boolean = false,
        isPullDownRefresh: Boolean = false,
        isFirstRefresh: Boolean = false,
    ): Disposable {
        Log.d(
            TAG,
            "reqRvData refreshAll:$refreshAll isPullDownRefresh:$isPullDownRefresh isFirstRefresh:$isFirstRefresh",
        )
        // Cancels a still-running full load so an older result cannot overwrite a newer one.
        requestDisposables[MeMenuType.ME_ERROR_STATE.ordinal]?.dispose()
        val policyPage: Int
        val expertPage: Int
        if (refreshAll) {
            policyPage = 1
            expertPage = 1
        } else {
            policyPage = computePolicyNextPage()
            expertPage = computeExpertNextPage()
        }
        val d = repository.loadHomeItems(policyPage, expertPage)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ firstList ->
                applyLoadedItems(isPullDownRefresh, isFirstRefresh, firstList)
            }, { err ->
                handleLoadError(isPullDownRefresh, err)
            })
        // Stored under ME_ERROR_STATE, the same slot handleEvent uses for the error-state retry,
        // so both kinds of full load cancel each other.
        requestDisposables[MeMenuType.ME_ERROR_STATE.ordinal] = d
        d.addTo(disposables)
        return d
    }

    /**
     * Always a full reload and never a pull-down, so refreshComplete is not touched by this path.
     */
    fun refresh(isFirstRefresh: Boolean = false) {
        loadItems(true, false, isFirstRefresh)
    }

    /**
     * Only the listed action strings trigger a full reload; any other action is ignored.
     */
    fun handleBroadcastAction(action: String) {
        when (action) {
            "com.company.change.name.action", "MYORDERLISTFRAGMENT_VIEW_CHANGE", "com.update.company.auth", "com.company.change.action" -> {
                refresh()
            }
        }
    }

    /**
     * Expects a Pair whose first value is a MeMenuType ordinal. The second value is an Int for
     * policy and expert, an IntArray for calendar (only its first two entries are read), and is
     * unused otherwise. Anything else is ignored.
     */
    fun handleEvent(any: Any) {
        if (any is Pair<*, *>) {
            val index1 = any.first
            val index2 = any.second
            if (index1 is Int) {
                // The previous request of the same kind is disposed before the new one starts, so
                // only the latest page or month result is applied.
                requestDisposables[index1]?.dispose()
                val disposable = when {
                    index1 == MeMenuType.ME_POLICY.ordinal -> subscribePolicyUpdates(index2 as Int)
                    index1 == MeMenuType.ME_EXPERT.ordinal -> repository.loadExpert(index2 as Int)
                        .filter { hasExpertResult(it) }
                        .map { extractExpertBean(it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FunctionConsumer { data ->
                            mutableItems.value?.let {
                                val index = it.indexOfFirst { it is MeHomeExpertBean }.let { it1 ->
                                    if (it1 != -1) it1 else null
                                }
                                index?.let {
                                    Log.d(TAG, "refreshHolderBean index:$it data:$data")
                                    mutableItems.value = mutableItems.value?.toMutableList()
                                        ?.apply {
                                            this[index] = data
                                        }
                                }
                            }
                        }, FunctionConsumer(MeHomeErrorLogger))
                        .also { it.addTo(disposables) }

                    index1 == MeMenuType.ME_SERVICE.ordinal -> observeUserRightTip()
                    index1 == MeMenuType.ME_CALENDAR.ordinal -> {
                        // The calendar branch first writes MeHomeLoadingBean into the slot of the
                        // first MeHomeLoadingBean card. It then loads the calendar and replaces
                        // the first CalendarCardItem card when the result arrives.
                        val pair = index2 as IntArray
                        val data = MeHomeLoadingBean
                        mutableItems.value?.let {
                            val index = it.indexOfFirst { it is MeHomeLoadingBean }.let { it1 ->
                                if (it1 != -1) it1 else null
                            }
                            index?.let {
                                Log.d(TAG, "refreshHolderBean index:$it data:$data")
                                mutableItems.value = mutableItems.value?.toMutableList()?.apply {
                                    this[index] = data
                                }
                            }
                        }
                        repository.loadCalendar(pair[0], pair[1])
                            .filter { hasCalendarResult(it) }
                            .map { extractCalendarBean(it) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(FunctionConsumer { data ->
                                mutableItems.value?.let {
                                    val index =
                                        it.indexOfFirst { it is CalendarCardItem }.let { it1 ->
                                            if (it1 != -1) it1 else null
                                        }
                                    index?.let {
                                        Log.d(TAG, "refreshHolderBean index:$it data:$data")
                                        mutableItems.value = mutableItems.value?.toMutableList()?.apply {
                                            this[index] = data
                                        }
                                    }
                                }
                            }, FunctionConsumer(MeHomeErrorLogger))
                            .also { it.addTo(disposables) }
                    }

                    // loadItems already stores its disposable in this same slot; the assignment
                    // below writes the same value again.
                    index1 == MeMenuType.ME_ERROR_STATE.ordinal -> loadItems(true)
                    else -> null
                }
                // Ordinals with no branch store null here, which clears any earlier entry for that
                // key.
                requestDisposables[index1] = disposable
            }
        }
    }

    /**
     * Reloads the follow and service cards only when the full load has a recorded disposable that
     * is disposed, meaning it finished, failed or was cancelled. While it is still running, or if
     * no slot exists yet, nothing is requested.
     */
    fun onResumeRefresh() {
        val isDisposed = requestDisposables[MeMenuType.ME_ERROR_STATE.ordinal]?.isDisposed
        Log.d(TAG, "onResume refreshComplete:$isDisposed")
        if (isDisposed != null && isDisposed) {
            subscribeHolderUpdates()
            subscribeServiceUpdates()
        }
    }

    /**
     * Disposing the composite cancels every request, including those referenced from
     * requestDisposables. Anything added to it afterwards is disposed at once.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * For every info bean emitted, homeInfo is set first, then the first MeHomeInfoBean card in
     * the list is replaced. This subscription has no requestDisposables slot, so each call adds
     * another one.
     */
    fun observeHomeInfo() {
        repository.loadInfoBean()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                updateHomeInfo(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FunctionConsumer { data ->
                mutableItems.value?.let {
                    val index = it.indexOfFirst { it is MeHomeInfoBean }.let { it1 ->
                        if (it1 != -1) it1 else null
                    }
                    index?.let {
                        Log.d(TAG, "refreshHolderBean index:$it data:$data")
                        mutableItems.value = mutableItems.value?.toMutableList()?.apply {
                            this[index] = data
                        }
                    }
                }
            }, FunctionConsumer(MeHomeErrorLogger))
            .addTo(disposables)
    }

    companion object {
        private const val TAG = "MeHomeViewModel"
    }
}
