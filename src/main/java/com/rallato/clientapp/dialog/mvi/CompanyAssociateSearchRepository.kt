/*
 * Fetches one page of companies matching a typed keyword and colours each occurrence of the
 * keyword in each company name, ignoring case. searchCompanies builds a JSON body from the keyword
 * and the paging helper's current page and page size, and posts it. It then passes the parsed
 * response through bindPaging with the same helper and takes out the record list. Finally it
 * highlights the names before results are delivered on the main thread.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.dialog.mvi

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.company.bean.WrapCompany
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import network2.HttpClient
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class CompanyAssociateSearchRepository {

    private fun highlightMatches(
        source: String,
        keyStr: String,
    ): CharSequence {

        val spannable = SpannableStringBuilder(source)
        val pattern = try {
            // The user's input is quoted, so text such as "a.b" or "(" is matched literally.
            Pattern.compile(Pattern.quote(keyStr), Pattern.CASE_INSENSITIVE)
        } catch (e: Exception) {
            // If the pattern cannot be compiled, no spans are added and the name is returned
            // uncoloured.
            null
        }
        val matcher = pattern?.matcher(source)
        if (matcher != null) {
            val colorStr = "#3981F4"
            val color = Color.parseColor(colorStr)
            // Each match gets its own span; for source "Acme acme" and key "acme" the spans cover
            // 0–4 and 5–9.
            while (matcher.find()) {
                spannable.setSpan(
                    ForegroundColorSpan(color),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }

    private fun extractRecords(it: WrapCompany): List<Company> {
        return it.data.records
    }

    private fun highlightCompanies(keyword: String, companies: List<Company>) {
        companies.forEach { company ->
            company.text = highlightMatches(company.name.orEmpty(), keyword)
        }
    }

    fun searchCompanies(input: String, pagingDataHelper: PagingDataHelper): Observable<List<Company>> {

        val json = JSONObject()
        json.put("keyWord", input)
        json.put("current", pagingDataHelper.currentPage)
        json.put("pageSize", pagingDataHelper.getPageSize())
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString())

        return HttpClient.parseResponse(HttpClient.api().postBody(
            "/qzd-bff-enterprise/qzd/v1/enterprise/app/pageQuerySimpleEnterpriseInfo", body
        ), WrapCompany::class.java)
            .bindPaging(pagingDataHelper)
            .map(::extractRecords)
            .doOnNext { highlightCompanies(input, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
