package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Unlike the other wrappers, this extends BeanList and holds a list.
 */
class WrapHotWord(override var data: List<HotWord>) : BeanList<HotWord>()
