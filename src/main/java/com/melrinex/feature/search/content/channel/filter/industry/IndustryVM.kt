/*
 * Holds the state of a four-level industry picker: the loaded tree, the list shown at each level,
 * the live selection and a saved copy of it. Loading fills industries and shownIndustries, and
 * selectLevel1 to selectLevel4 walk down the tree, each clearing deeper levels and reporting
 * whether the pick is a leaf. saveSelection copies the live picks into the saved fields and
 * derives hasSelection and selectedName, while restoreSelection and applyVisibilityFilter copy
 * them back. search marks matching nodes through isShow and auto-selects the first coded match at
 * levels one to three. It keeps a snapshot so that clearing the key brings back the earlier picks.
 */
package com.melrinex.feature.search.content.channel.filter.industry

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import repository.ChannelRepository as BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class IndustryVM : BaseViewModel() {

    private val repository = IndustryRepository()

    /**
     * The full tree as last loaded; shownIndustries may be a filtered view of it, so restores read
     * from here.
     */
    private val _industries = MutableStateFlow<List<Industry>>(emptyList())
    val industries: StateFlow<List<Industry>> = _industries

    var shownIndustries by mutableStateOf<List<Industry>>(emptyList())

    var level2Industries by mutableStateOf<List<Industry>>(emptyList())

    var level3Industries by mutableStateOf<List<Industry>>(emptyList())

    var level4Industries by mutableStateOf<List<Industry>>(emptyList())

    /**
     * Starts as a default Industry that has a name but no code, so saving it gives hasSelection
     * false and the default title.
     */
    var selectedLevel1 by mutableStateOf<Industry?>(
        Industry(industry_name = "全部行业")
    )
        private set

    var selectedLevel2 by mutableStateOf<Industry?>(null)
        private set

    var selectedLevel3 by mutableStateOf<Industry?>(null)
        private set

    var selectedLevel4 by mutableStateOf<Industry?>(null)
        private set

    /**
     * The committed selection, written only by saveSelection; the selectedLevel fields hold the
     * live, uncommitted picks.
     */
    var savedLevel1: Industry? = null
        private set

    var savedLevel2: Industry? = null
        private set

    var savedLevel3: Industry? = null
        private set

    var savedLevel4: Industry? = null
        private set

    var hasSelection by mutableStateOf(false)
        private set

    var selectedName by mutableStateOf("全部行业")

    var keyword by mutableStateOf<String?>(null)
        private set

    /**
     * Non-null only while a search key is active; it is created on the first non-empty key, so
     * later keystrokes do not overwrite the picks made before the search.
     */
    private var selectionSnapshot: SelectionSnapshot? = null


    fun loadIndustries(isLetter: Boolean = false) {
        // Each emitted list replaces both the full tree and the shown list, then letter headers
        // are recomputed on the shown items.
        repository.getIndustries(isLetter)
            .onEach { list ->
                _industries.update { list }
                shownIndustries = list

                updateLetterVisibility(shownIndustries)
            }
            .catch { }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)
    }

    fun loadByPolicy() {
        // Handled the same way as loadIndustries; only the source flow differs.
        repository.getPreferredIndustries()
            .onEach { list ->
                _industries.update { list }
                shownIndustries = list

                updateLetterVisibility(shownIndustries)
            }
            .catch { }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)
    }

    /**
     * Returns true when the node has no children, so the caller can treat the pick as final.
     * Deeper picks and lists are cleared so that no child of the previous parent stays selected.
     */
    fun selectLevel1(industry: Industry): Boolean {
        selectedLevel1 = industry

        selectedLevel2 = null
        selectedLevel3 = null
        selectedLevel4 = null

        level2Industries = industry.children ?: emptyList()
        level3Industries = emptyList()
        level4Industries = emptyList()

        return industry.children.isNullOrEmpty()
    }

    fun selectLevel2(industry: Industry): Boolean {
        selectedLevel2 = industry

        selectedLevel3 = null
        selectedLevel4 = null

        level3Industries = industry.children ?: emptyList()
        level4Industries = emptyList()

        return industry.children.isNullOrEmpty()
    }

    fun selectLevel3(industry: Industry): Boolean {
        selectedLevel3 = industry

        selectedLevel4 = null
        level4Industries = industry.children ?: emptyList()

        return industry.children.isNullOrEmpty()
    }

    /**
     * Level four is the deepest, so a pick here is always final.
     */
    fun selectLevel4(industry: Industry): Boolean {
        selectedLevel4 = industry

        return true
    }


    /**
     * Discards uncommitted picks by reloading the saved ones and rebuilding each child list,
     * unfiltered, from its parent. If nothing was saved, level one falls back to the default used
     * at construction.
     */
    fun restoreSelection() {
        shownIndustries = industries.value

        selectedLevel1 = savedLevel1
        level2Industries = selectedLevel1?.children ?: emptyList()

        selectedLevel2 = savedLevel2
        level3Industries = selectedLevel2?.children ?: emptyList()

        selectedLevel3 = savedLevel3
        level4Industries = selectedLevel3?.children ?: emptyList()

        selectedLevel4 = savedLevel4

        if (selectedLevel1 == null) {
            selectedLevel1 = Industry(industry_name = "全部行业")
        }
    }

    fun saveSelection() {
        savedLevel1 = selectedLevel1
        savedLevel2 = selectedLevel2
        savedLevel3 = selectedLevel3
        savedLevel4 = selectedLevel4

        // Both values are derived from the saved fields, so these calls must follow the four
        // assignments above.
        hasSelection = isCodeSelected()
        selectedName = computeTitle()
    }

    private fun isCodeSelected(): Boolean {
        // Only level one is checked, so a null or code-less level one gives false.
        return !savedLevel1?.industry_code.isNullOrEmpty()
    }

    // Name of the deepest saved level that has a code
    private fun computeTitle(): String {
        return when {
            // For saved picks A(code) > B(code) > null > null, levels four and three fail and B's
            // name is returned.
            savedLevel4?.industry_code.isNullOrEmpty().not() -> savedLevel4?.industry_name ?: ""
            savedLevel3?.industry_code.isNullOrEmpty().not() -> savedLevel3?.industry_name ?: ""
            savedLevel2?.industry_code.isNullOrEmpty().not() -> savedLevel2?.industry_name ?: ""
            savedLevel1?.industry_code.isNullOrEmpty().not() -> savedLevel1?.industry_name ?: ""

            else -> "全部行业"
        }
    }

    fun search(key: String) {
        keyword = key

        // These three values count as no key, matching isKeywordEmpty; any snapshot is restored
        // and then dropped.
        if (key.isEmpty() || key == "全部" || key == "全部行业") {
            selectionSnapshot?.restore()

            updateLetterVisibility(shownIndustries)

            selectionSnapshot = null

            return
        }

        if (selectionSnapshot == null) {
            selectionSnapshot = SelectionSnapshot(
                arrayOf(
                    selectedLevel1,
                    selectedLevel2,
                    selectedLevel3,
                    selectedLevel4
                )
            )
        }

        // Resets every isShow to true first, so flags left by a previous key do not hide nodes
        // before filterByName marks them again.
        showAll(industries.value)

        // filterByName returns null only for a null tree, which here yields an empty list.
        filterByName(key, industries.value)?.let { list ->
            shownIndustries = list.filter { it.isShow }
        } ?: kotlin.run {
            shownIndustries = emptyList()
        }

        updateLetterVisibility(shownIndustries)

        // Picks the first visible item with a code at each of levels one to three, descending
        // through visible children; level four stays unpicked. For example, if the only match is C
        // under A > B, then A, B and C are selected.
        selectedLevel1 =
            shownIndustries.firstOrNull { it.industry_code.isNullOrEmpty().not() }

        level2Industries = selectedLevel1?.children?.filter { it.isShow }
            ?: emptyList()

        selectedLevel2 =
            level2Industries.firstOrNull { it.industry_code.isNullOrEmpty().not() }

        level3Industries = selectedLevel2?.children?.filter { it.isShow }
            ?: emptyList()

        selectedLevel3 =
            level3Industries.firstOrNull { it.industry_code.isNullOrEmpty().not() }

        level4Industries = selectedLevel3?.children?.filter { it.isShow }
            ?: emptyList()

        selectedLevel4 = null
    }

    // Marks items whose name or any descendant's name contains the key as shown and returns those items
    private fun filterByName(key: String, tree: List<Industry>?): MutableList<Industry>? {
        return tree?.map { item ->
            item.isShow = if (item.industry_name?.contains(key) == true) {
                true
            } else {
                (filterByName(key, item.children)?.isEmpty() ?: true).not()
            }

            return@map item
        }?.filter { it.isShow }?.toMutableList()
    }

    // Shows the letter only on the first item of each letter group
    private fun updateLetterVisibility(industry: List<Industry>) {
        var last: String? = null

        industry.forEach {
            // Assumes the list is grouped by letter; with letters A, A, B, A the last A gets a
            // header again.
            if (it.letter == last) {
                it.isShowLetter = false
            } else {
                it.isShowLetter = true

                last = it.letter
            }
        }
    }

    /**
     * Restores the saved picks like restoreSelection does, but keeps the current isShow flags, so
     * every level stays filtered by the last search.
     */
    fun applyVisibilityFilter() {
        selectedLevel1 = savedLevel1
        selectedLevel2 = savedLevel2
        selectedLevel3 = savedLevel3
        selectedLevel4 = savedLevel4

        shownIndustries = industries.value.filter { it.isShow }

        level2Industries = selectedLevel1?.children?.filter { it.isShow } ?: emptyList()
        level3Industries = selectedLevel2?.children?.filter { it.isShow } ?: emptyList()
        level4Industries = selectedLevel3?.children?.filter { it.isShow } ?: emptyList()
    }

    private fun showAll(industry: List<Industry>?) {
        industry?.forEach { item ->
            item.isShow = true

            showAll(item.children)
        }
    }

    fun isKeywordEmpty(): Boolean {
        return keyword.isNullOrEmpty() || keyword == "全部" || keyword == "全部行业"
    }

    /**
     * Clears the live picks and filters and empties keyword, then commits through saveSelection,
     * so hasSelection becomes false and selectedName returns to the default.
     */
    fun reset() {
        selectedLevel1 = Industry(industry_name = "全部行业")
        selectedLevel2 = null
        selectedLevel3 = null
        selectedLevel4 = null

        level2Industries = emptyList()
        level3Industries = emptyList()
        level4Industries = emptyList()

        showAll(industries.value)

        keyword = ""

        saveSelection()
    }


    // Selection taken before a search, put back when the search key is cleared
    inner class SelectionSnapshot(private val check: Array<Industry?>) {
        fun restore() {
            // Indices 0 to 3 hold levels one to four, in the order search stores them.
            selectedLevel1 = check[0]
            selectedLevel2 = check[1]
            selectedLevel3 = check[2]
            selectedLevel4 = check[3]

            // Child lists are rebuilt from unfiltered children, which undoes the search filtering
            // in the lists but leaves the isShow flags as they are.
            shownIndustries = industries.value
            level2Industries = selectedLevel1?.children ?: emptyList()
            level3Industries = selectedLevel2?.children ?: emptyList()
            level4Industries = selectedLevel3?.children ?: emptyList()
        }
    }
}
