/*
 * Tracks a three-level industry pick. The select methods build a pending choice, swapWithSaved
 * commits it into levels while saving the old levels, and restoreSavedLevels puts those back.
 * parseParams stores JSON codes and names, which matchInitialSelection uses once to preselect from
 * the fetched tree.
 */
package com.rallato.clientapp.container.global.home.channel.filter.industry

import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry
import org.json.JSONObject

/**
 * 三级行业选择辅助类，负责多级行业的选择、回显和暂存恢复。
 */
internal class IndustryLevelSelector {

    /**
     * Pending choice; selecting a level clears the deeper ones.
     */
    var selectedLevel1: Industry? = null
        private set
    var selectedLevel2: Industry? = null
        private set
    var selectedLevel3: Industry? = null
        private set

    /**
     * Copy of levels taken just before the last swapWithSaved, and put back by restoreSavedLevels.
     */
    private var savedLevel1: Industry? = null
    private var savedLevel2: Industry? = null
    private var savedLevel3: Industry? = null

    /**
     * Set once by matchInitialSelection; once it is non-null, matching stops and displayName skips
     * the parsed names.
     */
    private var topIndustry: Industry? = null
    private var industryCode1: String? = null
    private var industryCode2: String? = null
    private var industryName1: String? = null
    private var industryName2: String? = null

    /**
     * Compares only the common leading part, so "1020" matches "10" and "10" matches "1020"; an
     * empty side gives false.
     */
    private fun prefixMatches(value: String, prefix: String): Boolean {
        val minLen = minOf(value.length, prefix.length)
        if (minLen <= 0) return false
        for (i in 0 until minLen) {
            if (value[i] != prefix[i]) return false
        }
        return true
    }

    /**
     * Committed selection for levels 1 to 3; it keeps exactly three slots, and slots are only
     * replaced.
     */
    val levels = arrayListOf<Industry?>(null, null, null)

    val displayName: String?
        get() {
            // Takes the deepest level with a non-empty code, else slot 3; for example, [A "10", B
            // "", null] yields A's name.
            val industry = levels.findLast { !it?.industry_code.isNullOrEmpty() }
                ?: levels.last()
            val name = if (!industry?.industry_code.isNullOrEmpty()) {
                industry?.industry_name
            } else null
            // With nothing committed and no top industry yet, shows the parsed level-2 name, else
            // the level-1 name.
            return name ?: if (topIndustry == null) {
                (industryName2 ?: industryName1)
            } else null
        }

    fun readSelectionFromLevels() {
        selectedLevel1 = levels[0]
        selectedLevel2 = levels[1]
        selectedLevel3 = levels[2]
    }

    fun selectTopIndustry() {
        selectedLevel1 = topIndustry
        selectedLevel2 = null
        selectedLevel3 = null
        swapWithSaved()
    }

    fun restoreSavedLevels() {
        levels[0] = savedLevel1
        levels[1] = savedLevel2
        levels[2] = savedLevel3
    }

    /**
     * A null string keeps the earlier values; absent keys give null; malformed JSON makes the
     * JSONObject constructor throw.
     */
    fun parseParams(params: String?) {
        if (params == null) {
            return
        }

        val obj = JSONObject(params)
        industryCode1 = obj.optString("industry_code_1", null)
        industryCode2 = obj.optString("industry_code_2", null)
        industryName1 = obj.optString("industry_name_1", null)
        industryName2 = obj.optString("industry_name_2", null)
    }

    fun selectLevel1(industry: Industry?) {
        selectedLevel1 = industry
        selectedLevel2 = null
        selectedLevel3 = null
    }

    fun selectLevel2(industry: Industry?) {
        selectedLevel2 = industry
        selectedLevel3 = null
    }

    fun selectLevel3(industry: Industry?) {
        selectedLevel3 = industry
    }

    /** 用树接口返回的数据，回显参数传过来的行业 */
    fun matchInitialSelection(levels: List<Industry>) {
        // Runs only until topIndustry is set, so calls after that change nothing.
        if (topIndustry == null) {
            if (industryCode1 != null) {
                val level1Industry = levels.find {
                    prefixMatches(
                        it.industry_code ?: "",
                        industryCode1 ?: ""
                    )
                }
                if (level1Industry != null) {
                    topIndustry = level1Industry
                    selectLevel1(topIndustry)
                    if (industryCode2 != null) {
                        val level2Industry = level1Industry.children?.find {
                            prefixMatches(
                                it.industry_code ?: "",
                                industryCode2 ?: ""
                            )
                        }
                        if (level2Industry != null) {
                            selectLevel2(level2Industry)
                        }
                    }
                }
            }
            // Without a prefix match, the first node becomes the top industry; first() throws on
            // an empty list.
            if (topIndustry == null) {
                topIndustry = levels.first()
                selectLevel1(topIndustry)
            }
            swapWithSaved()
        }
    }

    fun selectFromLevels() {
        selectLevel1(levels[0])
        selectLevel2(levels[1])
        selectLevel3(levels[2])
    }

    /**
     * Order matters: the old levels are saved before they are overwritten with the pending
     * selection.
     */
    fun swapWithSaved() {
        savedLevel1 = levels[0]
        savedLevel2 = levels[1]
        savedLevel3 = levels[2]
        levels[0] = selectedLevel1
        levels[1] = selectedLevel2
        levels[2] = selectedLevel3
    }
}
