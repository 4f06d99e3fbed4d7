/*
 * Fixes WrapBase's data to a RecordList of Department, giving the serializer one concrete type for
 * decoding department records.
 */
package com.melrinex.feature.search.content.channel.content.policy.department.mvvm

import com.melrinex.vendor.http.respond.RecordList
import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapDepartment(
    override val data: RecordList<Department>
) : WrapBase<RecordList<Department>>()
