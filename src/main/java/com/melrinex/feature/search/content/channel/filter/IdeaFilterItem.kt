/*
 * Singleton filter kind; toString yields the fixed text Idea.
 */
package com.melrinex.feature.search.content.channel.filter

data object IdeaFilterItem : FilterOrder {
    override fun toString() = "Idea"
}
