/*
 * Lists the two filter tabs, address and industry, with no extra data.
 */
package com.melrinex.feature.search.content.channel.content.boss

enum class BossFilterTab {
    ADDRESS,
    INDUSTRY
}
