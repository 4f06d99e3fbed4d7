/*
 * Uploads old app log files for a logged-in user and reports each one to a log endpoint. doWork
 * keeps only ".xlog" files in the log directory that were not last modified today, sorts them
 * newest first and takes at most five. It then runs uploadXlog for each file and blocks until all
 * of them finish. uploadXlog uploads the file, posts user details with the returned location, and
 * deletes the local file once a response is parsed. Every path through doWork returns success, so
 * failures are never retried by WorkManager and the files stay on disk.
 */
package com.rallato.clientapp.splash

import app.config.LoginProvider
import android.content.Context
import android.util.ArrayMap
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import app.debug.UrlConfig
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Arrays
import java.util.Calendar
import java.util.Comparator
import network2.HttpClient
import network2.parseJson
import app.util4.getLogDir

class UploadXlogWorker(private val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {
    private val userSession: LoginProvider = LoginProvider.provider
    private val uploadUrl = UrlConfig.getAppBaseUrl("release") + "qzd-bff-app/qzd/v1/log/upload"
    /**
     * Cap per run. Files beyond the five newest stay in the directory.
     */
    private val maxUploadCount = 5

    override fun doWork(): Result {
        if (userSession.isLoggedIn()) {
            val dir = context.getLogDir().absolutePath
            val dirFile = File(dir)
            val now: Calendar = Calendar.getInstance()
            // One Calendar instance is reused for every file the filter checks. listFiles returns
            // null when the directory can't be listed, and the worker then ends with success.
            val lastModifyCalendar: Calendar = Calendar.getInstance()
            // Only .xlog files not last modified today
            val uploadFiles =
                    dirFile.listFiles { dir, name ->
                        if (name.endsWith(".xlog")) {
                            lastModifyCalendar.timeInMillis = dir.lastModified()
                            val fileLastModify = File(dir, name).lastModified()
                            lastModifyCalendar.timeInMillis = fileLastModify
                            // Year, month and day are compared against now. A file modified
                            // yesterday at 23:59 is kept, but one modified today at 00:01 is
                            // skipped.
                            !(isSameField(now, lastModifyCalendar, Calendar.YEAR) &&
                                    isSameField(now, lastModifyCalendar, Calendar.MONTH) &&
                                    isSameField(now, lastModifyCalendar, Calendar.DAY_OF_MONTH))
                        } else false
                    }
                            ?: return Result.success()
            if (uploadFiles.isEmpty()) return Result.success()
            if (uploadFiles.size > 1) {
                // Sorting comes before truncation, so copyOfRange keeps the newest five.
                Arrays.sort(uploadFiles, LastModifiedComparator())
            }
            val length =
                    if (uploadFiles.size > maxUploadCount) {
                        Arrays.copyOfRange(uploadFiles, 0, maxUploadCount)
                    } else uploadFiles
            // Each inner stream turns its errors into values, so one failed file doesn't cancel
            // the others. The empty handlers discard every result.
            Observable.fromIterable(listOf<File>(*length))
                    .flatMap { file -> uploadXlog(file) }
                    .blockingSubscribe({}, {})
            return Result.success()
        }
        return Result.success()
    }

    /**
     * The local file is deleted only when parseJson emits a value. If the upload or the post
     * fails, the file is kept, and the error becomes a StringBean with code -1.
     */
    private fun uploadXlog(uploadFile: File): Observable<StringBean> {
        return Observable.just(uploadFile)
                .flatMap { file -> HttpClient.uploadFile(file, "APP-LOG") }
                .observeOn(Schedulers.io())
                .flatMap { result: CommonFileUploadModel ->
                    val params = ArrayMap<String, String>(6)
                    // A null user code is sent as an empty string.
                    params["phone"] = userSession.getUserCode().orEmpty()
                    params["nickname"] = userSession.getNickname()
                    params["userId"] = userSession.getIdentifier()
                    params["clientType"] = "1"
                    params["companyId"] = userSession.getCompanyId()
                    params["fileUrl"] = result.downloadLocation
                    HttpClient.api().postJson(uploadUrl, params)
                }
                .parseJson(StringBean::class.java)
                .doOnNext { uploadFile.delete() }
                .onErrorReturn { throwable ->
                    StringBean().apply {
                        code = -1
                        errorDetail = throwable.localizedMessage
                    }
                }
    }

    // Newest first
    class LastModifiedComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // The arguments are reversed for descending order: a file with lastModified 200 sorts
            // before one with 100.
            return compareValues(o2.lastModified(), o1.lastModified())
        }
    }

    /**
     * Compares a single Calendar field, such as YEAR, between two calendars.
     */
    private fun isSameField(calendar: Calendar, calendar1: Calendar, field: Int): Boolean {
        return calendar.get(field) == calendar1.get(field)
    }
}
