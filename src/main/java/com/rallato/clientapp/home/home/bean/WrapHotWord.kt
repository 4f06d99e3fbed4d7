package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Unlike the other wrappers, this extends Bean2 and holds a list.
 */
class WrapHotWord(override var data: List<HotWord>) : Bean2<HotWord>()
