/*
 * Stateless filter kind; separate instances are unequal under identity equality.
 */
package com.melrinex.feature.search.content.channel.filter

class PriceFilterItem : FilterOrder
