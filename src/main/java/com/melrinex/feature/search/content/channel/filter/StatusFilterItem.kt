/*
 * Empty FilterOrder subtype, usable in exhaustive when checks over filters.
 */
package com.melrinex.feature.search.content.channel.filter

class StatusFilterItem : FilterOrder
