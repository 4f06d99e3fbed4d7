/*
 * JS API service that turns the searchType request parameter into a matching search fragment. It
 * reports that fragment as a success through the callback. No error response is sent, so the
 * caller always gets a fragment unless parsing throws.
 */
package com.rallato.clientapp.rallato

import androidx.fragment.app.Fragment
import com.rallato.clientapp.rallato.adminpenalty.search.AdminPenaltySearchFragment
import com.rallato.clientapp.rallato.copyright.search.CopyrightSearchFragment
import com.rallato.clientapp.rallato.journal.search.JournalSearchFragment
import com.rallato.clientapp.rallato.judgment.search.JudgmentSearchFragment
import com.rallato.clientapp.rallato.laws.search.LawsAndRegulationsSearchFragment
import com.rallato.clientapp.rallato.patent.search.PatentSearchFragment
import com.rallato.clientapp.rallato.reviewdecision.ReviewDecisionSearchFragment
import com.rallato.clientapp.rallato.standard.search.StandardSearchFragment
import com.rallato.clientapp.rallato.trademark.search.TrademarkLibSearchFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class QzdGetSearchContent: JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // A missing parameter gives null and falls to the else branch. A non-numeric string makes
        // toInt throw. Example: "18" yields JudgmentSearchFragment, while "5" yields a blank
        // Fragment.
        val fragment = when(uriRequest.getStringParam("searchType")?.toInt()) {
            2 -> PatentSearchFragment() // 专利搜索
            3 -> TrademarkLibSearchFragment() // 商标库查询
            15 -> CopyrightSearchFragment() // 著作权搜索
            17 -> ReviewDecisionSearchFragment() // 复核裁定搜索
            18 -> JudgmentSearchFragment() // 判决搜索
            21 -> JournalSearchFragment() // 期刊搜索
            22 -> StandardSearchFragment() // 标准搜索
            19 -> AdminPenaltySearchFragment() // 行政处罚搜索
            20 -> LawsAndRegulationsSearchFragment() // 法规搜索
            else -> Fragment()
        }
        // With a null listener the fragment is built and then discarded.
        listener?.onResult(RouterResponse.success(fragment))
    }
}
