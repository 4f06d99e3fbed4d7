/*
 * Prepares category lists for display: for each upstream list it builds and emits a new list of
 * kept categories. The kept category beans are edited in place, not copied.
 */
package com.rallato.clientapp.home.newservices.preview

import com.rallato.clientapp.home.newservices.bean.ServicesCategoryBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredCategoryFlow(
    private val flow: Flow<List<ServicesCategoryBean>>,
) : Flow<ArrayList<ServicesCategoryBean>> {
    override suspend fun collect(collector: FlowCollector<ArrayList<ServicesCategoryBean>>) {
        flow.collect { list ->
            val result = arrayListOf<ServicesCategoryBean>()
            list.forEach {
                // The category with id -1 is cut to its first four items before the emptiness
                // check.
                if (it.id == -1) {
                    it.configVOList = it.configVOList?.take(4)?.toMutableList()
                }
                // A category without items survives only through children that have items.
                // Example: children X (two items) and Y (empty) leave child [X]; null or all-empty
                // children drop it.
                if (it.configVOList.isNullOrEmpty()) {
                    it.child?.filter { child ->
                        !child.configVOList.isNullOrEmpty()
                    }?.let { newChild ->
                        if (newChild.isNotEmpty()) {
                            it.child = newChild
                            result.add(it)
                        }
                    }
                } else {
                    result.add(it)
                }
            }
            collector.emit(result)
        }
    }
}
