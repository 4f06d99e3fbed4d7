/*
 * Specializes ListBean to hold a list of Version items.
 */
package com.rallato.clientapp.me.version.bean

import com.rallato.clientapp.common.common.api.bean.ListBean

class WrapVersion : ListBean<Version>()
