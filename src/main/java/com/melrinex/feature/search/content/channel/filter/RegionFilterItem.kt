/*
 * Field-less filter kind within the sealed FilterOrder hierarchy, usable in when.
 */
package com.melrinex.feature.search.content.channel.filter

class RegionFilterItem : FilterOrder
