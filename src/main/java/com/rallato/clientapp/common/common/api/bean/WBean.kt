/*
 * Immutable API bean carrying a single isEmpty flag set at construction.
 */
package com.rallato.clientapp.common.common.api.bean

data class WBean constructor(val isEmpty: Boolean) : IApiBean
