/*
 * Keeps the built-in province/city/district table in sync, in the main process only. The stored
 * version record is read from preferences as JSON and reduced to a version string, which is sent
 * to CityDataSource. If the reply lists sub entries, the record is wiped and the cities are
 * synced. The resulting bean is then stored back as JSON, but only when both local file names are
 * present. Errors are dropped silently.
 */
package com.rallato.clientapp.splash

import android.annotation.SuppressLint
import android.app.Application
import app.city.CityDataSource
import app.util4.JsonUtils
import app.util4.isMainProcess
import com.rallato.clientapp.common.common.district.bean.DistrictCodeVersionBean
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import io.reactivex.Observable
import java.io.File

/**
 * DistrictCodeSync
 *
 * Description:
 * 下载或校验内置省市区表
 */
class DistrictCodeSync internal constructor(private val application: Application) {

    /**
     * 检查内置的省市区表版本，是否需要更新
     */
    fun sync() {
        if (!application.isMainProcess()) {
            return
        }
        val versionBean = JsonUtils.fromJson(
            SharePreferencesManager.getDistrictCodeTableVersion(),
            DistrictCodeVersionBean::class.java
        )
        val localAllDistrictFileName = versionBean?.getLocalAllDistrictFileName()
        // If there is no record, no file name, or the named file is missing on disk, the version
        // becomes "0". For example, a record with version "12" whose file was deleted is sent as
        // "0".
        val allVersion: String = if (versionBean == null || localAllDistrictFileName == null || !File(
                localAllDistrictFileName
            ).exists()
        ) {
            "0"
        } else {
            versionBean.version
        }
        loadDistrictData(allVersion)
    }

    /**
     * 加载地区数据
     */
    @SuppressLint("CheckResult")
    private fun loadDistrictData(allVersion: String) {
        // The onError lambda is empty and the returned Disposable is not kept, hence the
        // CheckResult suppression.
        CityDataSource.fetchCityVersion(allVersion)
            .flatMap { response: DistrictCodeVersionBean.DistrictCodeVersionWrapBean ->
                if (response.data.sub.size > 0) {
                    // The record is wiped before syncing. If the sync fails, no record is left,
                    // and the next run asks with "0".
                    SharePreferencesManager.setDistrictCodeTableVersion("")
                    return@flatMap CityDataSource.syncCities(
                        application,
                        response.data
                    )
                }
                // With no sub entries, the reply data is passed through unchanged and still saved
                // below.
                Observable.just(response.data)
            }
            .subscribe(
                { response: DistrictCodeVersionBean -> saveDistrictFiles(response) }
            ) { _: Throwable? -> }
    }

    /**
     * 记录本地地区表的版本信息
     */
    private fun saveDistrictFiles(response: DistrictCodeVersionBean) {
        // If either name is null or empty, nothing is written. A record wiped above then stays
        // empty.
        if (!response.getLocalAllDistrictFileName()
                .isNullOrEmpty()
            && !response.localOnlyCityFileName
                .isNullOrEmpty()
        ) {
            val newVersionStr = JsonUtils.toJson(response)
            if (newVersionStr != null) {
                SharePreferencesManager.setDistrictCodeTableVersion(newVersionStr)
            }
        }
    }
}
