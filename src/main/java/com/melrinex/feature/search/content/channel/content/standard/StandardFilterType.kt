/*
 * Lists the four filter tabs, each mapped to one dialog content.
 */
package com.melrinex.feature.search.content.channel.content.standard

enum class StandardFilterType {
    STANDARD_STATUS, STANDARD_TYPE, IMPLEMENT_DATE, PUBLISH_DATE
}
