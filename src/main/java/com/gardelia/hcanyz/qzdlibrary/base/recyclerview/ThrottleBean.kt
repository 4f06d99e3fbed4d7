/*
 * Pairs an item position with an optional payload for throttled item refreshes.
 */
package com.gardelia.hcanyz.qzdlibrary.base.recyclerview

import com.gardelia.hcanyz.qzdlibrary.base.INoGuardAble

class ThrottleBean(val index: Int, val payload: Any? = null) : INoGuardAble
