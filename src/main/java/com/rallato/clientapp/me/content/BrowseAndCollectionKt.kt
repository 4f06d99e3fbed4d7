/*
 * Maps the fragment's argType to per-tab title, right-side text, page name and list path, and
 * sends two requests whose BooleanBean reply is reduced to a Boolean. For the collection,
 * browse-record and like codes each property gives its own value; any other code gets an empty
 * string.
 */
package com.rallato.clientapp.me.content

import com.rallato.clientapp.common.common.api.bean.BooleanBean
import com.rallato.clientapp.me.R
import app.common.MyCenterCode
import app.signature.viewmodel.StateViewConfig
import io.reactivex.Observable
import network.httpClient as requestApi
import network.parseResult as parseBean

val BrowseAndCollectionFragment.rightTextForTab
    get() = when (argType) {
        // Only the browse-records tab has right-side text; the collection and like tabs get an
        // empty string.
        MyCenterCode.CODE_MY_BROWSERECORDS -> requireActivity().resources.getString(R.string.fragment_browse_right_tv_text)
        else -> ""
    }

val BrowseAndCollectionFragment.titleForTab
    get() = when (argType) {
        MyCenterCode.CODE_MY_COLLECTION -> requireActivity().resources.getString(R.string.fragment_collection_title)
        MyCenterCode.CODE_MY_BROWSERECORDS -> requireActivity().resources.getString(R.string.fragment_browse_title)
        MyCenterCode.CODE_MY_LIKERECORDS -> requireActivity().resources.getString(R.string.fragment_mylike_title)
        else -> ""
    }
val BrowseAndCollectionFragment.pageNameForTab
    get() = when (argType) {
        MyCenterCode.CODE_MY_COLLECTION -> "我的收藏"
        MyCenterCode.CODE_MY_BROWSERECORDS -> "浏览记录"
        MyCenterCode.CODE_MY_LIKERECORDS -> "我喜欢"
        else -> ""
    }

/**
 * Relative request paths; an unknown argType gives an empty path.
 */
val BrowseAndCollectionFragment.listUrlForTab
    get() = when (argType) {
        MyCenterCode.CODE_MY_COLLECTION -> "/qzd-bff-app/qzd/v1/my/collection/page/collectList"
        MyCenterCode.CODE_MY_BROWSERECORDS -> "/qzd-bff-app/qzd/v1/resource/page/browseList"
        MyCenterCode.CODE_MY_LIKERECORDS -> "/qzd-bff-app/qzd/v1/resource/page/likeList"

        else -> ""
    }

/**
 * Not a fragment extension, and each read builds a new StateViewConfig.
 */
val emptyState: StateViewConfig
    get() = StateViewConfig(
        emptyViewResId = R.mipmap.commonui_empty_content,
        emptyTipStrId = R.string.content_empty_tip,
        autoCreateViewInListPage = true
    )

val BrowseAndCollectionFragment.isBrowseHistoryTab: Boolean
    get() = argType == MyCenterCode.CODE_MY_BROWSERECORDS

/**
 * Sends an empty parameter map and emits the data flag from the reply.
 */
fun clearBrowseRecords(): Observable<Boolean> {
    val request = requestApi().request(
        "/qzd-bff-app/qzd/v1/resource/browse/clear",
        mutableMapOf()
    ).parseBean(BooleanBean::class.java)
    return request
        .map {
            it.data
        }
        .onErrorReturn {
            false
        }
}

/**
 * type and word are sent only when non-null, as strings; e.g. collectionFlag 1 and type null gives
 * collectFlag "1" plus businessId.
 */
fun collect(collectionFlag: Int, businessId: String, type: Int?, word: String?): Observable<Boolean> {
    val param = mutableMapOf<String, String>()
    param["collectFlag"] = collectionFlag.toString()
    param["businessId"] = businessId
    type?.let {
        param["type"] = it.toString()
    }
    word?.let {
        param["word"] = it
    }
    val request = requestApi().request(
        "/qzd-bff-app/qzd/v1/collect/new/collect", param
    ).parseBean(BooleanBean::class.java)
    return request
        .map { it.data }
        .onErrorReturn { false }
}
