/*
 * Holds the search-channel state for boss results and turns the chosen address and industry
 * filters into request parameters. applyFilters reads the selections, builds a nested JSON object,
 * hands it to setRequestParams and then calls refresh. clearFilters and every new search reset the
 * filter state and set the parameters to null. requesting and blocked are Compose state, so
 * readers recompose when they change.
 */
package com.melrinex.feature.search.content.channel.content.boss

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.melrinex.feature.search.content.SearchChannel
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import com.melrinex.feature.search.content.channel.mvvm.ChannelVM

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class BossVM(
    chanel: SearchChannel
) : ChannelVM(chanel) {

    /** 是否正在请求 */
    var requesting by mutableStateOf(false)
        private set

    /**
     * True while loadingFlag is false or a filtered request has been started.
     */
    val blocked by derivedStateOf {
        !loadingFlag || requesting
    }

    /** 筛选条件是否变化 */
    var filterChanged by mutableStateOf(false)

    /** 当前选中的筛选项 */
    var selectedFilter by mutableStateOf<BossFilterTab?>(null)

    override fun search(searchKey: String) {
        // Filters are cleared after the parent search runs, so a new keyword starts with no filter
        // parameters.
        super.search(searchKey)
        clearFilters()
    }


    fun applyFilters(
        addressChoice: AddressSelectionState,
        industryVM: IndustryVM,
    ) {
        // 重置筛选状态
        filterChanged = false
        selectedFilter = null

        requesting = true
        // 构建参数
        val params = buildJsonObject {

            // takeWhile stops at the first missing code, so a city is sent only with its province:
            // province "11" with no city gives only address_code_prov, while no province drops
            // both even if a city is set.
            listOf(
                "address_code_prov" to addressChoice.getSelectedProvince()?.id,
                "address_code_city" to addressChoice.getSelectedCity()?.id,
            ).takeWhile {
                !it.second.isNullOrEmpty()
            }
                .forEach {
                    put(it.first, it.second)
                }

            val level1 = industryVM.savedLevel1
            val level2 = industryVM.savedLevel2
            val level3 = industryVM.savedLevel3

            // The same cut-off applies to industry levels, so level 3 is sent only when levels 1
            // and 2 both have codes.
            listOf(
                "industry_code_1" to level1?.industry_code,
                "industry_code_2" to level2?.industry_code,
                "industry_code_3" to level3?.industry_code
            ).takeWhile {
                !it.second.isNullOrEmpty()
            }
                .forEach {
                    put(it.first, it.second!!)
                }
        }

        // With no codes at all the parameters become null, the same state clearFilters leaves.
        if (params.isNotEmpty()) {
            setRequestParams(buildJsonObject {
                put("appBossParam", params)
            })
        } else {
            setRequestParams(null)
        }

        refresh()
    }

    /**
     * 清除筛选条件
     */
    fun clearFilters() {
        filterChanged = false
        selectedFilter = null
        requesting = false
        setRequestParams(null)
    }


}
