package com.rallato.clientapp.container.search

import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.container.search.bean.WantSearch

/**
 * 想要搜索的缓存数据
 */
class WantSearchListToken : TypeToken<List<WantSearch>>()
