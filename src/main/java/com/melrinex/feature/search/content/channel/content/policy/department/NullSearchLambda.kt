/*
 * Returns null for any department and ignores its argument, so it fits any slot expecting a
 * nullable-department function.
 */
package com.melrinex.feature.search.content.channel.content.policy.department

import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.Department

object NullSearchLambda : (Department?) -> Nothing? {
    override fun invoke(p1: Department?): Nothing? {
        return null
    }
}
