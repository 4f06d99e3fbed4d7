/*
 * Declares the profile data operations behind the "me" screen, mixing RxJava Observables for info
 * and version calls with coroutine Flows for SMS and config calls.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.widget.update.ApkVersion
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import op.BaseDataSource

interface MeDataSource : BaseDataSource {
    /**
     * Emits SMS-sending results for the given phone number.
     */
    fun querySmsCode(codeType: Int, newPhone: String): Flow<SmsInfoBean>
    fun queryMeInfo(identifier: String): Observable<MeInfoBean>
    fun updateMeInfo(meInfo: MeInfoBean): Observable<String?>
    fun queryLatestApk(platform: String, compareVersion: Int): Observable<ApkVersion>
    fun queryCooperationPartnersImg(): Flow<String>
    fun checkSmsCode(code: String, newPhone: String): Flow<Boolean>
}
