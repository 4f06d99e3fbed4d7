/*
 * Turns a list index into a content-type value by looking up the department at that index and
 * passing it to the supplied function, so an out-of-range index throws.
 */
package com.melrinex.feature.search.content.channel.content.policy.department

import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.Department

class DepartmentItemMapper(
    private val contentType: (Department?) -> Any?,
    private val items: List<Department>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
