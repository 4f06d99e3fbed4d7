/*
 * Fetches paged department data from two backend endpoints and returns each result as a Flow of
 * RecordList<Department>. Every method sends a signed GET with a fixed page size of 20 and the
 * caller's page number. It decodes the raw body with WrapDepartment.serializer(), passes it
 * through handleResult(false), and then keeps only the wrapper's data field.
 */
package com.melrinex.feature.search.content.channel.content.policy.department.mvvm

import com.melrinex.vendor.http.getWithSignature
import com.melrinex.vendor.http.service

import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.respond.RecordList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonObject

class DepartmentRepository {
  /**
   * Queries the category list endpoint with paging only and no filters.
   */
  fun getCategory(current: Int): Flow<RecordList<Department>> {
    val wrapDepartmentFlow =
      service.getWithSignature(
          "/qzd-bff-marketing/v2/project/department/searchCategoryList",
          mapOf(
            "current" to current,
            "pageSize" to 20,
          ),
        )
        .map { decodeFromString(it, WrapDepartment.serializer()) }
        .handleResult(false)

    return wrapDepartmentFlow.map { it.data }
  }

  /**
   * Sends the category id along with caller-supplied filters, so a params entry such as "pageSize"
   * to 50 replaces the default 20.
   */
  fun getDepartments(
    current: Int,
    category: String,
    params: JsonObject,
  ): Flow<RecordList<Department>> {
    val wrapDepartmentFlow =
      service
        .getWithSignature(
          "/qzd-bff-marketing/v2/project/department/searchDepartmentList",
          HashMap<String, Any>().apply {
            put("categoryId", category)
            put("current", current)
            put("pageSize", 20)
            // Extra filter entries are added last and may override the fixed ones
            for ((key, value) in params) {
              put(key, value)
            }
          },
        )
        .map { decodeFromString(it, WrapDepartment.serializer()) }
        .handleResult(false)

    return wrapDepartmentFlow.map { it.data }
  }

  /**
   * Uses the same endpoint as getDepartments but filters by keyword rather than by category, with
   * no extra parameters.
   */
  fun search(keyword: String, current: Int): Flow<RecordList<Department>> {
    val wrapDepartmentFlow =
      service.getWithSignature(
          "/qzd-bff-marketing/v2/project/department/searchDepartmentList",
          mapOf(
            "current" to current,
            "pageSize" to 20,
            "keyword" to keyword,
          ),
        )
        .map { decodeFromString(it, WrapDepartment.serializer()) }
        .handleResult(false)

    return wrapDepartmentFlow.map { it.data }
  }
}
