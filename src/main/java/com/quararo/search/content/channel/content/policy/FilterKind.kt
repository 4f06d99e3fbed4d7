/*
 * Identifies which category of filter a selection belongs to.
 */
package com.quararo.search.content.channel.content.policy

enum class FilterKind {
    ADDRESS,
    INDUSTRY,
    LEVEL,
    DEPARTMENT
}
