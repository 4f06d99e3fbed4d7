/*
 * Hooks a paging controller into a list-loading Observable. Each emission of a recognised list
 * bean updates the controller's page data and decides whether more pages exist. An error moves the
 * page back to step, and completion ends the refresh with the last expansion count. The four local
 * variables are captured once per bindPaging call and shared by its three callbacks, so an
 * emission of an unknown type reuses earlier values or the zero defaults.
 */
package com.rallato.clientapp.common.common

import app.debug.UrlConfig
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bean.ListSearchWrapBean
import io.reactivex.Observable
import kotlin.math.max

/**
 * 辅助分页
 * 注意:此扩展会修改到doOnNext,doOnError和doOnComplete的回调
 *
 * 1.若服务端返回为[ListJsonArray]类型,则需将[ListJsonArray.ListDataJsonArray.expansion]
 * 赋值为复合条件的数据数量.若未赋值,则按0计算
 *
 */
fun <T> Observable<T>.bindPaging(pagingDataHelper: PagingController?): Observable<T> {
    // Without a controller the chain is returned untouched.
    return if (pagingDataHelper == null) this
    else {
        var hasRealData = false //是否有有效数据
        var isMore = false //是否还有更多数据
        var totalCount = 0 //返回的数据总量
        var countExpansion = 0 //Expansion字段，返回实例数量
        doOnNext {
            when (it) {
                is ListBean<*> -> {
                    pagingDataHelper.update(
                        it.data.current,
                        it.data.pages,
                        it.data.total
                    )
                    hasRealData = it.data.records.isNotEmpty()
                    // A page holding at least page-size records may have a successor; the
                    // expansion check below can still rule that out.
                    isMore = it.data.records.size >= pagingDataHelper.getPageSize()
                    // If the conversion throws, countExpansion keeps its earlier value, which is 0
                    // at first.
                    it.data.expansion?.run {
                        try {
                            countExpansion = toInt()
                        } catch (e: Exception) {
                        }
                    }
                    // Example: size 0 with 20 records gives totalCount 20.
                    totalCount = max(it.data.size, it.data.records.size)
                }
                is ListJsonArray -> {
                    pagingDataHelper.update(
                        it.data.current,
                        it.data.pages,
                        it.data.total
                    )
                    hasRealData = !it.isEmptyResult()
                    isMore = it.data.records.size() >= pagingDataHelper.getPageSize()
                    it.data.expansion?.run {
                        try {
                            countExpansion = toInt()
                        } catch (e: Exception) {
                        }
                    }
                    totalCount = max(it.data.size, it.data.records.size())
                }
                is ListSearchWrapBean -> {
                    // This bean has no expansion, so countExpansion keeps its earlier value.
                    pagingDataHelper.update(it.data.current, it.data.pages, it.data.total)
                    hasRealData = it.data.records.size() != 0
                    isMore = it.data.records.size() >= pagingDataHelper.getPageSize()
                    totalCount = max(it.data.size, it.data.records.size())
                }
            }
            pagingDataHelper.loading = false
            if (pagingDataHelper.complete) {
                if (pagingDataHelper.currentPage == 1) {
                    // Page 1 resets the item count; later pages add their expansion to it.
                    pagingDataHelper.itemCount = countExpansion
                } else {
                    pagingDataHelper.itemCount += countExpansion
                }
                if (!hasRealData) {
                    pagingDataHelper.currentPage = pagingDataHelper.step
                }
                if (isMore) {
                    // Example: page size 20, currentPage 2, preload coefficient 1 and itemCount 45
                    // give 45 > 20 × 2 = 40, so isMore stays true; itemCount 40 turns it false.
                    isMore =
                            (pagingDataHelper.itemCount > pagingDataHelper.getPageSize() * (pagingDataHelper.currentPage - 1 + pagingDataHelper.getPreloadCoefficient()))
                }
                // When the response gives no page count, pages becomes the current page, plus one
                // if more remain.
                if (pagingDataHelper.pages == 0) {
                    pagingDataHelper.pages =
                            pagingDataHelper.currentPage + (if (isMore) 1 else 0)
                }
                if (UrlConfig.isTrackingDisabled()) {
                    // 仅读取分页状态,不做其他处理
                    pagingDataHelper.currentPage
                    pagingDataHelper.pages
                    countExpansion
                    pagingDataHelper.itemCount
                    pagingDataHelper.getPageSize()
                    pagingDataHelper.currentPage
                    pagingDataHelper.getPreloadCoefficient()
                }
            }
            // Runs for every emission, whether or not the controller is complete.
            pagingDataHelper.addLoadedCount(totalCount)
        }.doOnError {
            pagingDataHelper.loadingMore = false
            pagingDataHelper.stopSmartRefresh(0, false)
            pagingDataHelper.currentPage = pagingDataHelper.step
        }.doOnComplete {
            pagingDataHelper.loadingMore = false
            // On error stopSmartRefresh gets 0 and false instead.
            pagingDataHelper.stopSmartRefresh(countExpansion, true)
        }
    }
}

/** Ends the refresh or load-more animation with the controller's default arguments. */
fun stopRefreshWithDefaults(pagingController: PagingController?) {
    pagingController?.stopSmartRefresh()
}
