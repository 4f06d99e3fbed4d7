/*
 * RecyclerView adapter that adds throttled refreshes on top of BaseAdapter2, plus helpers that
 * refresh a single data item. The throttle pipelines are built lazily: enableThrottle(true) reads
 * the lazy disposables, whose subscription runs Observable.create and stores the emitters, so
 * notifyDataChangedEmitter needs that call first. Whole-list refreshes pass through a 100 ms
 * throttleLast on the main thread.
 */
package com.gardelia.hcanyz.qzdlibrary.base.recyclerview

import android.annotation.SuppressLint
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * @describe : 改进 adapter 特性：
 *      1.实现 notify 节流
 *      2.实现字段级数据刷新，notifyDataItemChanged
 *
 */
@SuppressLint("CheckResult", "NotifyDataSetChanged")
class BaseAdapter<DATA : HolderMetaDataProvider>(
    mDatas: MutableList<DATA> = mutableListOf(),
    mViewHolderHelper: ViewHolderHelper? = null,
) : BaseAdapter2<DATA>(mDatas, mViewHolderHelper) {
    private var open = false
    /**
     * Assigned only when notifyDisposable is first read; using it earlier throws because it is
     * lateinit.
     */
    private lateinit var notifyDataSetChangedEmitter: ObservableEmitter<Int>
    private lateinit var throttleEmitter: ObservableEmitter<ThrottleBean>

    @get:JvmName("uuidValue")
    private val uuid by lazy { createUuid() }
    private val notifyDisposable by lazy { subscribeNotifyChanges() }

    //每个 item 独立的 throttle bean 事件发射器
    private val throttleMap by lazy { createThrottleMap() }
    private val throttleDisposable by lazy { subscribeItemChanges() }

    private fun createThrottleMap(): MutableMap<Int, Observable<ThrottleBean>> = mutableMapOf()

    private fun subscribeNotifyChanges(): Disposable {
        return Observable.create<Int> {
            notifyDataSetChangedEmitter = it
        }
            .compose { observable ->//先节流
                observable.throttleLast(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            }
            .subscribe {
                notifyDataSetChanged()
            }

    }

    /**
     * 每个 item 独立节流刷新
     */
    private fun subscribeItemChanges(): Disposable {
        return Observable.create<ThrottleBean> {
            throttleEmitter = it
        }
            .flatMap {
                // Reuses the cached observable for an index that is already pending, otherwise
                // builds and caches a new throttled one.
                val observable = throttleMap[it.index] ?: run {
                    Observable.just(it)
                        .throttleLast(
                            100,
                            TimeUnit.MILLISECONDS,
                            AndroidSchedulers.mainThread()
                        )
                        .apply {
                            throttleMap[it.index] = this
                        }
                }
                observable
            }
            .subscribe {
                notifyItemChanged(it.index, it.payload)
                throttleMap.remove(it.index)
            }

    }


    private fun createUuid(): String = UUID.randomUUID().toString()

    /**
     * A random UUID created on the first call and returned unchanged for the lifetime of this
     * adapter.
     */
    fun getUuid() = uuid

    fun notifyItemChangedAt(position: Int, payload: Any? = null) {
        notifyItemChanged(position, payload)
    }

    /** Rebinds the row at [position]. */
    fun refreshItem(position: Int) = notifyItemChanged(position)

    /**
     * 刷新指定 data
     */
    fun notifyDataItemChanged(data: DATA, payload: Any? = null) {
        // indexOf uses equals and finds only the first match; a missing item gives -1 and falls
        // back to a full notifyDataSetChanged.
        datas.indexOf(data).takeIf { it != -1 }?.let { position ->
            notifyItemChanged(position, payload)
        } ?: notifyDataSetChanged()
    }


    /**
     * 节流刷新列表
     */
    fun notifyDataChangedEmitter() {
        notifyDataSetChangedEmitter.onNext(1)
    }

    fun notifyItemUpdated(data: DATA) {
        datas.indexOf(data).takeIf { it != -1 }?.let {
            notifyItemChanged(it)
        } ?: notifyDataSetChanged()
    }

    fun replaceData(datas: List<DATA>) {
        // The argument must be a different list from this.datas, since clear runs before addAll.
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }


    fun notifyAllRangeChanged() {
        notifyItemRangeChanged(0, datas.size)
    }


    /**
     * Only true has any effect; false neither disposes anything nor changes the open flag.
     */
    fun enableThrottle(isOpen: Boolean): BaseAdapter<DATA> {
        return if (isOpen) {
            open = isOpen
            notifyDisposable
            throttleDisposable
            this
        } else {
            this
        }
    }

    fun disableThrottle() {
        // Nothing is disposed unless throttling was enabled.
        if (open) {
            notifyDisposable.dispose()
            throttleDisposable.dispose()
            throttleMap.clear()
        }
    }

    companion object


}
