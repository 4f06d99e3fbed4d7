/*
 * Names which filter panel is open; each value matches one tab.
 */
package com.melrinex.feature.search.content.channel.content.report

enum class ReportFilterType {
    TYPE,
    INDUSTRY,
    DATE,
    MORE
}
