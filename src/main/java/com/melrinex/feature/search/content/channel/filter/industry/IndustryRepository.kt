/*
 * Loads industry trees from two server endpoints and turns each response into the list a filter
 * shows. Each public method nests small Flow wrappers, and their collectors transform every
 * emitted value in turn. The raw string is decoded into WrapIndustry and its data list is taken.
 * Entries are then given a letter and sorted, and finally every tree level gets a leading "all"
 * entry. That last step calls back into IndustryRepository, which edits the Industry objects in
 * place, and flowOn moves all of this upstream work onto Dispatchers.IO.
 */
package com.melrinex.feature.search.content.channel.filter.industry

import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.getFlow
import com.melrinex.vendor.http.handleResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.KSerializer
import app.city3.cityInitial

/**
 * Holds no state; its methods only build flows or edit the trees passed to them.
 */
class IndustryRepository {

    /**
     * Mutates the given tree in place. Calling it twice on one tree adds a second "all" entry at
     * the head of every non-empty child list.
     */
    internal fun applyAllOption(industry: Industry) {
        addAllOptionRecursive(industry)
    }

    /**
     * 递归地为每一级子行业列表首位加入“全…”选项
     */
    private fun addAllOptionRecursive(data: Industry?) {
        if (data == null) {
            return
        }
        // Children are handled before the parent, so the entry prepended at this level, which has
        // no children, is never visited itself.
        data.children?.forEach {
            addAllOptionRecursive(it)
        }
        // Example: if A has children [B] and B has children [C], then B.children becomes [全B, C]
        // and A.children becomes [全A, B]. A node whose child list is empty ends with children set
        // to null.
        data.children = buildAllOptionList(data)
    }

    private fun buildAllOptionList(data: Industry): MutableList<Industry>? {
        if (!data.children.isNullOrEmpty()) {
            val allOption = Industry(industry_name = "全${data.industry_name}")
            // Inserting into a copy leaves the old list object unchanged; the caller then replaces
            // data.children with the copy.
            return data.children!!.toMutableList().also {
                it.add(0, allOption)
            }
        }
        return null
    }

    /**
     * 获取全部行业
     */
    fun getIndustries(isLetter: Boolean): Flow<List<Industry>> =
        AllOptionFlow(
            LetterSortedFlow(
                IndustryListFlow(
                    WrapIndustryFlow(
                        "/qzd-bff-enterprise/qzd/v1/enterprise/zhichan/findAllIndustryList?level=3".getFlow(),
                        WrapIndustry.serializer()
                    ).handleResult(false)
                ),
                isLetter
            ),
            this
        ).flowOn(Dispatchers.IO)

    /**
     * 获取偏好设置中的行业
     */
    fun getPreferredIndustries(): Flow<List<Industry>> =
        AllOptionListFlow(
            SortedIndustryFlow(
                IndustryDataFlow(
                    IndustryWrapFlow(
                        "/qzd-bff-pcweb/account/preferences/findAllIndustryList".getFlow(),
                        WrapIndustry.serializer()
                    ).handleResult(false)
                )
            ),
            this
        ).flowOn(Dispatchers.IO)

}

/**
 * Decodes each string the upstream emits into WrapIndustry with the given serializer, one value
 * per emission.
 */
private class WrapIndustryFlow(
    private val flow: Flow<String>,
    private val serializer: KSerializer<WrapIndustry>
) : Flow<WrapIndustry> {

    override suspend fun collect(collector: FlowCollector<WrapIndustry>) {
        flow.collect(WrapIndustryCollector(collector, serializer))
    }

}

private class WrapIndustryCollector(
    private val collector: FlowCollector<WrapIndustry>,
    private val serializer: KSerializer<WrapIndustry>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        collector.emit(decodeFromString(value, serializer))
    }

}

private class IndustryListFlow(
    private val flow: Flow<WrapIndustry>
) : Flow<List<Industry>> {

    override suspend fun collect(collector: FlowCollector<List<Industry>>) {
        flow.collect(IndustryListCollector(collector))
    }

}

private class IndustryListCollector(
    private val collector: FlowCollector<List<Industry>>
) : FlowCollector<WrapIndustry> {

    override suspend fun emit(value: WrapIndustry) {
        // A missing data field becomes an empty list, so later stages always get a list; the final
        // result is then only the "全部行业" entry.
        collector.emit(value.data ?: emptyList())
    }

}

private class LetterSortedFlow(
    private val flow: Flow<List<Industry>>,
    private val isLetter: Boolean
) : Flow<List<Industry>> {

    override suspend fun collect(collector: FlowCollector<List<Industry>>) {
        flow.collect(LetterSortedCollector(collector, isLetter))
    }

}

private class LetterSortedCollector (
    private val collector: FlowCollector<List<Industry>>,
    private val isLetter: Boolean,
) : FlowCollector<List<Industry>> {

    override suspend fun emit(value: List<Industry>) {
        collector.emit(value.run {
            // When isLetter is false, the list passes through in server order and letter is left
            // unchanged.
            if (isLetter) {
                forEach {
                    // letter is written onto the Industry objects themselves, and the comparator
                    // then reads it from there.
                    it.letter = cityInitial(it.industry_name.orEmpty())
                }
                // sortedWith returns a new list and is stable, so items with equal letters keep
                // their server order. Child lists are never sorted.
                sortedWith(LetterOrderComparator())
            } else {
                this
            }
        })
    }

}

private class AllOptionFlow(
    private val flow: Flow<List<Industry>>,
    private val repository: IndustryRepository,
) : Flow<List<Industry>> {

    override suspend fun collect(collector: FlowCollector<List<Industry>>) {
        flow.collect(AllOptionCollector(collector, repository))
    }

}

private class AllOptionCollector(
    private val collector: FlowCollector<List<Industry>>,
    private val repository: IndustryRepository,
) : FlowCollector<List<Industry>> {

    override suspend fun emit(value: List<Industry>) {
        // Top-level items are processed before "全部行业" is added, so that entry gets no children.
        // Because sorting ran upstream, it stays first.
        collector.emit(value.toMutableList().apply {
            forEach {
                repository.applyAllOption(it)
            }
            add(0, Industry(industry_name = "全部行业"))
        })
    }

}

/**
 * Orders by letter only; compareValues puts a null letter before any non-null one.
 */
private class LetterOrderComparator : Comparator<Industry> {

    override fun compare(o1: Industry, o2: Industry): Int {
        return compareValues(o1.letter, o2.letter)
    }

}


/**
 * Same steps as WrapIndustryFlow, used by the preferences pipeline.
 */
private class IndustryWrapFlow(
    private val flow: Flow<String>,
    private val serializer: KSerializer<WrapIndustry>
) : Flow<WrapIndustry> {

    override suspend fun collect(collector: FlowCollector<WrapIndustry>) {
        flow.collect(IndustryWrapCollector(collector, serializer))
    }

}

private class IndustryWrapCollector(
    private val collector: FlowCollector<WrapIndustry>,
    private val serializer: KSerializer<WrapIndustry>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        collector.emit(decodeFromString(value, serializer))
    }

}

/**
 * Same mapping as IndustryListFlow: a null data field becomes an empty list.
 */
private class IndustryDataFlow(
    private val flow: Flow<WrapIndustry>
) : Flow<List<Industry>> {

    override suspend fun collect(collector: FlowCollector<List<Industry>>) {
        flow.collect(IndustryDataCollector(collector))
    }

}

private class IndustryDataCollector(
    private val collector: FlowCollector<List<Industry>>
) : FlowCollector<WrapIndustry> {

    override suspend fun emit(value: WrapIndustry) {
        collector.emit(value.data ?: emptyList())
    }

}

private class SortedIndustryFlow(
    private val flow: Flow<List<Industry>>
) : Flow<List<Industry>> {

    override suspend fun collect(collector: FlowCollector<List<Industry>>) {
        flow.collect(SortedIndustryCollector(collector))
    }

}

private class SortedIndustryCollector(
    private val collector: FlowCollector<List<Industry>>
) : FlowCollector<List<Industry>> {

    override suspend fun emit(value: List<Industry>) {
        // Unlike LetterSortedCollector, this always assigns letters and sorts, with no flag to
        // skip it.
        value.forEach { it.letter = cityInitial(it.industry_name.orEmpty()) }
        // Sorting is stable, so equal letters keep the order the server sent.
        collector.emit(value.sortedWith(LetterComparator()))
    }

}

private class AllOptionListFlow(
    private val flow: Flow<List<Industry>>,
    private val repository: IndustryRepository,
) : Flow<List<Industry>> {

    override suspend fun collect(collector: FlowCollector<List<Industry>>) {
        flow.collect(AllOptionListCollector(collector, repository))
    }

}

private class AllOptionListCollector(
    private val collector: FlowCollector<List<Industry>>,
    private val repository: IndustryRepository,
) : FlowCollector<List<Industry>> {

    /**
     * Works as AllOptionCollector does: each top-level tree is mutated in place, and then "全部行业"
     * is put at index 0.
     */
    override suspend fun emit(value: List<Industry>) {
        collector.emit(value.toMutableList().apply {
            forEach { repository.applyAllOption(it) }
            add(0, Industry(industry_name = "全部行业"))
        })
    }

}

/**
 * Same comparison as LetterOrderComparator; a null letter sorts first.
 */
private class LetterComparator : Comparator<Industry> {

    override fun compare(o1: Industry, o2: Industry): Int {
        return compareValues(o1.letter, o2.letter)
    }

}
