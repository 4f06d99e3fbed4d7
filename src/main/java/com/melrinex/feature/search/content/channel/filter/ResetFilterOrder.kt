/*
 * A FilterOrder with no data, which collectors identify only by its type.
 */
package com.melrinex.feature.search.content.channel.filter

class ResetFilterOrder:FilterOrder
