/*
 * Compares a file's MD5 with an expected value on an IO thread and reports the match on the main
 * thread. A null or empty expected value counts as a match at once.
 */
package update

import app.util.computeMd5

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

fun verifyFileMd5(apkFile: File, fileMd5: String?, resultListener: (Boolean) -> Unit) {
    if (fileMd5.isNullOrEmpty()) {
        resultListener(true)
    } else {
        // The compare ignores case. A null digest becomes empty and fails, and any error in the
        // chain reports false.
        Observable.just(apkFile).map { computeMd5(apkFile).orEmpty() }.map {
            fileMd5.lowercase() == it.lowercase()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
           resultListener(it)
        }, {
            resultListener(false)
        })
    }
}
