/*
 * Search result bean for a standard. The raw fields come from the API, and markContent turns them
 * into highlighted display text kept in properties that only this class can set. Callers must run
 * markContent before reading title, numDes, unitAndNam or applicationScope, because these stay
 * null until then.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.search.channel.standDelegate
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

open class StandBean(
    val id: String? = null,
    val standard_type: String? = null,
    val primary_classification: String? = null,
    val secondary_classification: String? = null,
    val standard_number: String? = null,
    val standard_name: String? = null,
    val english_name: String? = null,
    val standard_status: String? = null,
    val standard_status_new: String? = null,
    val pub_date: String? = null,
    val implementation_date: String? = null,
    val reference_standard: String? = null,
    val drafter: String? = null,
    val drafting_unit: List<String>? = null,

    val appUrl: String? = null,
    val standard_status_text: String? = null,
    val application_scope: String? = null,

    val drafterAndDrafting_unit: String? = null,
) : GlobalSearchBaseBean(),
    IApiBean, HolderMetaDataProvider {

    var title: CharSequence? = null
        private set
    var numDes: CharSequence? = null
        private set
    /**
     * Reads as "--" while unset or empty, so the unit line is never blank.
     */
    var unitAndNam: CharSequence? = null
        private set
        get() = if (field.isNullOrEmpty()) "--" else field

    var applicationScope: CharSequence? = null
        private set

    override fun markContent(keys: List<String>?) {
        title = markColorWords(standard_name ?: "", keys)

        // Uses the ready-made combined string when present; only when it is null is one built from
        // the drafting units and the drafter.
        var namAndDrafter = drafterAndDrafting_unit

        if (namAndDrafter == null) {
            // For example, units [A, B] and drafter C give "A；B；C"; with no drafter, "A；B；" loses
            // its trailing separator and becomes "A；B".
            val stringBuilder = StringBuilder()
            drafting_unit?.forEach {
                stringBuilder.append(it).append("；")
            }
            if (!drafter.isNullOrEmpty()) {
                stringBuilder.append(drafter)
            } else {
                // 没有起草人时去掉末尾多余的分隔符
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.replace(
                        stringBuilder.lastIndex,
                        stringBuilder.length,
                        ""
                    )
                }
            }
            namAndDrafter = stringBuilder.toString()
        }

        unitAndNam = markColorWords(namAndDrafter ?: "", keys)

        numDes = markColorWords(standard_number ?: "", keys)

        applicationScope = markColorWords(application_scope ?: "", keys)
    }

    /**
     * Read from the shared standDelegate on each access instead of being stored per instance.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = standDelegate
}
