/*
 * Field-less FilterOrder subtype; distinct instances never compare equal by default.
 */
package com.melrinex.feature.search.content.channel.filter

class SortFilterItem : FilterOrder
