/*
 * A FilterOrder that holds no data, so collectors can tell it apart only by its type.
 */
package com.melrinex.feature.search.content.channel.filter

class ConfirmFilterOrder:FilterOrder
