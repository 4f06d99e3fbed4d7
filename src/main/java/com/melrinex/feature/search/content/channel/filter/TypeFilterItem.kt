/*
 * Filter kind carrying an integer type; plain class, so equality is identity.
 */
package com.melrinex.feature.search.content.channel.filter

class TypeFilterItem(val type: Int, ) : FilterOrder
