/*
 * Marker filter kind with no state; instances compare by identity.
 */
package com.melrinex.feature.search.content.channel.filter

class DateFilterItem : FilterOrder
