/*
 * Buffers statistics records and sends them in batches through WorkManager. A record either goes
 * straight into an ordered queue or, when keyed, into a cache that holds the record with the
 * highest actualValue for each key. Once the queue reaches 20 entries, the oldest 20 are wrapped
 * as a "list" JSON object and enqueued as unique work; flush also moves the cache entries into the
 * queue and sends everything. Each work posts its batch through RuleReporter and retries on
 * failure, counting attempts per work id. init must be called first, or enqueueReport silently
 * drops the batch.
 */
package com.rallato.clientapp.statistics.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.util4.JsonUtils
import app.util4.LogUtils
import com.rallato.clientapp.statistics.base.bean.RuleItem
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object StatisticsManager {
    private const val MAX_CACHE_SIZE = 20
    private val reportQueue by lazy { mutableListOf<Any>() }
    private val ruleCache = lazy { LinkedHashMap<String, Any>() }
    private val reportTag = lazy { "StatisticsManager_report_rlue" }
    /**
     * doWork writes these counts and the observer in enqueueReport removes them, so entries exist
     * only while a work is unfinished.
     */
    private val retryCounts by lazy { ConcurrentHashMap<String, Int>() } // 记录某个work的重试次数，workid->times
    private var appContext: Application? = null
    private var reportObserverAttached = false

    private val size
        get() = reportQueue.size

    /**
     * The result is -1.0 when the key is missing, or when its value is neither a RuleItem nor a
     * map holding a Double actualValue, so any positive incoming value replaces it.
     */
    private fun getActualValue(key: String): Double {
        return when (val rule = ruleCache.value[key]) {
            is HashMap<*, *> -> rule["actualValue"] as? Double ?: -1.0
            is RuleItem -> rule.actualValue
            else -> -1.0
        }
    }

    private fun trimIfNeeded() {
        if (size >= MAX_CACHE_SIZE) {
            // The sublist is a view of the queue, so uploadRules serializes it before removeOldest
            // changes the queue; swapping the two calls would break the view.
            val subListToUpload = reportQueue.subList(0, MAX_CACHE_SIZE)
            if (subListToUpload.size > 0) {
                uploadRules(subListToUpload)
                removeOldest(subListToUpload.size)
            }
        }
    }

    private fun removeOldest(position: Int) {
        try {
            // The iterator walks back from position and removes each element; a position of 20
            // removes indices 19 down to 0, and any exception is swallowed.
            val iterator = reportQueue.listIterator(position) //从position处向最前面移除
            while (iterator.hasPrevious()) {
                iterator.previous()
                iterator.remove()
            }
        } catch (e: Exception) {
        }
    }

    private fun uploadRules(ruleList: List<Any>) {
        val map = LinkedHashMap<String, Any>()
        map["list"] = ruleList
        val jsonObject = JsonUtils.toJson(map)
        if (null != jsonObject) enqueueReport(jsonObject, ReportWork::class.java)
    }

    fun addRecord(item: HashMap<String, Any>, isNeedMaxPort: Boolean) {
        if (isNeedMaxPort) {
            // For example, resourceId "a", resourceType 3.0 and opType 1.0 give the key "a_3_1";
            // both type fields must be Double, or the cast throws.
            val key = item["resourceId"].toString() + "_" + (item["resourceType"] as Double)
                .toInt() + "_" + (item["opType"] as Double).toInt()
            LogUtils.log("addRouteJsonObject", "key:%s", key)
            // Only a strictly larger actualValue replaces the cached item, so on a tie the earlier
            // record is kept.
            if (getActualValue(key) < (item["actualValue"] as? Double ?: -1.0)) {
                ruleCache.value[key] = item
            }
        } else {
            reportQueue.add(item)
        }
        // Keyed items also trigger this check, but only the queue size counts toward the limit.
        trimIfNeeded()
    }

    fun enqueueReport(jsonStr: String, workClass: Class<out BaseReportWork>) {
        val context = appContext ?: return
        val data = Data.Builder()
            .putString("reportData", jsonStr)
            .build()

        LogUtils.log(
            "StatisticsManager", "UniqueName:%s", "${reportTag.value}_${jsonStr.hashCode()}"
        )

        val workRequest = OneTimeWorkRequest.Builder(workClass).apply {
            this.addTag(reportTag.value)
            // Failed attempts are retried with linear backoff starting from a 4-second delay.
            this.setBackoffCriteria(BackoffPolicy.LINEAR, 4, TimeUnit.SECONDS)
            setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(data)
        }.build()

        val wm: WorkManager = WorkManager.getInstance(context)
        // The unique name comes from the JSON hash, so REPLACE makes a pending work with the same
        // hash, whether from an identical or a colliding string, give way to the new one.
        wm.enqueueUniqueWork("${reportTag.value}_${jsonStr.hashCode()}", ExistingWorkPolicy.REPLACE, workRequest)

        if (reportObserverAttached) return
        reportObserverAttached = true
        val workInfos: LiveData<List<WorkInfo>> = wm.getWorkInfosByTagLiveData(reportTag.value)
        // A single observer is added on the first call and kept; finished works drop their retry
        // counts.
        workInfos.observeForever { list ->
            list.forEach {
                if (it.state.isFinished) {
                    this.retryCounts.remove(it.id.toString())
                }
            }
        }
    }

    fun flush() {
        ruleCache.value.values.forEach {
            reportQueue.add(it)
        }
        ruleCache.value.clear()
        // flush sends every queued entry in one batch, however many there are.
        val endIndex = size
        val subListToUpload = reportQueue.subList(0, endIndex)
        if (subListToUpload.size > 0) {
            uploadRules(subListToUpload)
            removeOldest(subListToUpload.size)
        }
    }

    fun init(context: Application) {
        appContext = context
    }

    abstract class BaseReportWork(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

        abstract fun reportJson(upJsonStr: String): Observable<Boolean>

        override fun doWork(): Result {
            // The count is read before the attempt. Failures at counts 0 and 1 retry, and a
            // failure at count 2 returns success, so a batch is dropped after three failed
            // attempts.
            val alreadyRetryTimes = retryCounts[id.toString()] ?: 0
            inputData.getString("reportData")?.let { reportData ->
                var reportSuccess = false
                // This blocks the worker thread until the post completes; errors become false.
                reportJson(reportData).onErrorReturnItem(false).blockingSubscribe {
                    reportSuccess = it
                }
                return if (!reportSuccess && alreadyRetryTimes < 2) {
                    retryCounts[id.toString()] = alreadyRetryTimes + 1
                    Result.retry() // 超过3次后丢弃
                } else {
                    Result.success()
                }
            }

            // Without input data there is nothing to send, so the work succeeds and is never
            // retried.
            return Result.success()
        }
    }

    /**
     * This is the concrete worker that uploadRules enqueues.
     */
    class ReportWork(context: Context, workerParams: WorkerParameters) : BaseReportWork(context, workerParams) {
        override fun reportJson(upJsonStr: String): Observable<Boolean> {
            return RuleReporter.reportRules(upJsonStr)
        }
    }
}
