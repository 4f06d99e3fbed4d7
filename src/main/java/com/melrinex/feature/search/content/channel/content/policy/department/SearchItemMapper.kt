/*
 * Maps an index to a content-type value by passing the department at that index to the given
 * function, so indexes outside items throw.
 */
package com.melrinex.feature.search.content.channel.content.policy.department

import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.Department

class SearchItemMapper(
    private val contentType: (Department?) -> Any?,
    private val items: List<Department>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
