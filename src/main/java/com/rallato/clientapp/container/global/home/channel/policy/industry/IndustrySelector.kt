/*
 * Tracks a four-level industry choice plus a search keyword, and mirrors the chosen levels into
 * levelList for readers. Callers pick levels through the select methods, each of which clears
 * every deeper level. They then call syncLevels so that levelList and selectedIndustryName see the
 * change. A saved selection arrives as codes through loadFromJson, and restoreSelection matches it
 * once against a loaded level list.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry
import org.json.JSONObject
import kotlin.math.min

class IndustrySelector {
    var keyword: String? = null

    var firstLevel: Industry? = null
        private set
    var secondLevel: Industry? = null
        private set
    var thirdLevel: Industry? = null
        private set
    var fourthLevel: Industry? = null

    private var displayLevel1: Industry? = null
    private var displayLevel2: Industry? = null
    private var displayLevel3: Industry? = null
    private var displayLevel4: Industry? = null

    /**
     * Indexes 0 to 3 hold levels one to four, and they keep their old values until syncLevels
     * copies the current picks in.
     */
    val levelList = arrayListOf<Industry?>(null, null, null, null)
    private var loaded = false

    private var industryCode1: String? = null
    private var industryCode2: String? = null

    var industryName1: String? = null
        private set
    var industryName2: String? = null
        private set

    val selectedIndustryName: String?
        get() {
            // Picks the deepest synced level that has a code; with the first and second levels set
            // and the third null, the second level's name is returned.
            return levelList.findLast { it?.industry_code != null }?.industry_name
        }

    // True when both strings are non-empty and agree on every character of the shorter one
    private fun String.isPrefixOf(value: String): Boolean {
        val endIndex = min(length, value.length)
        if (endIndex <= 0) {
            return false
        }
        for (index in 0 until endIndex) {
            if (this[index] != value[index]) {
                return false
            }
        }
        return true
    }

    /**
     * The old levelList entries are copied into the display fields before the current picks
     * replace them.
     */
    fun syncLevels() {
        displayLevel1 = levelList[0]
        displayLevel2 = levelList[1]
        displayLevel3 = levelList[2]
        displayLevel4 = levelList[3]
        levelList[0] = firstLevel
        levelList[1] = secondLevel
        levelList[2] = thirdLevel
        levelList[3] = fourthLevel
    }

    fun restoreSelection(levels: List<Industry>) {
        // Codes match by a shared prefix over the shorter length, so a saved "12" matches a loaded
        // "1203". The loaded flag is set even when nothing matches, so later calls never retry.
        if (!loaded && industryCode1 != null) {
            levels.find { e -> e.industry_code.orEmpty().isPrefixOf(industryCode1.orEmpty()) }?.let {
                selectFirstLevel(it)
                if (industryCode2 != null) {
                    it.children?.find { e -> e.industry_code.orEmpty().isPrefixOf(industryCode2.orEmpty()) }?.let(::selectSecondLevel)
                }
                syncLevels()
            }
        }
        loaded = true
    }

    fun reset() {
        firstLevel = null
        keyword = null
        secondLevel = null
        thirdLevel = null
        fourthLevel = null
        syncLevels()
    }

    /**
     * Null data leaves the saved codes as they were, and a malformed string makes the JSONObject
     * constructor throw.
     */
    fun loadFromJson(data: String?) {
        data?.let {
            JSONObject(it).apply {
                industryCode1 = optString("industry_code_1", null)
                industryCode2 = optString("industry_code_2", null)
                industryName1 = optString("industry_name_1", null)
                industryName2 = optString("industry_name_2", null)
            }
        }
    }

    fun selectFirstLevel(industry: Industry?) {
        firstLevel = industry
        secondLevel = null
        thirdLevel = null
        fourthLevel = null
    }

    fun selectSecondLevel(industry: Industry?) {
        secondLevel = industry
        thirdLevel = null
        fourthLevel = null
    }

    fun selectThirdLevel(industry: Industry?) {
        thirdLevel = industry
        fourthLevel = null
    }

    fun selectFourthLevel(industry: Industry) {
        fourthLevel = industry
    }
}
